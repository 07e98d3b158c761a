/*
 * Copies each change of the animator duration scale into the AnimationHandler held in the owner's
 * third field, so that handler's scale follows the setting.
 */
package app.ui.compat;

import android.animation.ValueAnimator;

import holders.ViewStateHolder;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final ViewStateHolder owner;

    public DurationScaleListener(ViewStateHolder owner) {
        this.owner = owner;
    }

    @Override // android.animation.ValueAnimator.DurationScaleChangeListener
    public final void onChanged(float scale) {
        ((AnimationHandler) this.owner.third).durationScale = scale;
    }
}
