/*
 * Gives animation code one property object that reads and writes a View's alpha, scaleX, scaleY,
 * rotation, rotationX or rotationY. The id passed to the constructor picks which one. Both z
 * (read) and Q (write) cast their argument to View and switch on the same id, so a non-View target
 * throws ClassCastException.
 */
package app.ui.compat;

import android.view.View;

import com.google.android.gms.internal.measurement.y3_2;

public final class ViewFloatProperty extends y3_2 {
    /**
     * 0 alpha, 1 scaleX, 2 scaleY, 3 rotation, 4 rotationX; any other id, negative or above 4,
     * falls to rotationY.
     */
    public final int propertyId;

    public ViewFloatProperty(int i) {
        super(0);
        this.propertyId = i;
    }

    @Override // com.google.android.gms.internal.measurement.y3_2
    public final float z(Object object) {
        switch (propertyId) {
            case 0:
                return ((View) object).getAlpha();
            case 1:
                return ((View) object).getScaleX();
            case 2:
                return ((View) object).getScaleY();
            case 3:
                return ((View) object).getRotation();
            case 4:
                return ((View) object).getRotationX();
            // Catches every id that is not 0 to 4, matching Q's default, so get and set always use
            // the same property.
            default:
                return ((View) object).getRotationY();
        }
    }

    @Override // com.google.android.gms.internal.measurement.y3_2
    public final void Q(Object object, float value) {
        // Same id-to-property mapping as z, so a value read for an id can be written back
        // unchanged.
        switch (propertyId) {
            case 0:
                ((View) object).setAlpha(value);
                break;
            case 1:
                ((View) object).setScaleX(value);
                break;
            case 2:
                ((View) object).setScaleY(value);
                break;
            case 3:
                ((View) object).setRotation(value);
                break;
            case 4:
                ((View) object).setRotationX(value);
                break;
            default:
                ((View) object).setRotationY(value);
                break;
        }
    }
}
