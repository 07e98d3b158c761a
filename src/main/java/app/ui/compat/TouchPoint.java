/*
 * Measures how far a pointer turned around a fixed point between its previous and current
 * positions. Each position becomes an angle about this point, the previous angle is subtracted,
 * and the difference is normalized over a full circle.
 */
package app.ui.compat;

import checks.Preconditions;

import geometry.Vector2D;
import geometry.VectorUtils;

public final class TouchPoint {
    public float offsetX;
    public float offsetY;

    public TouchPoint(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    // Angle from the previous to the current pointer position, seen from this point.
    public float computeRotation(Vector2D pointer) {
        Preconditions.checkNotNull("c", pointer);
        float f = pointer.getX() - offsetX;
        float f2 = pointer.getY() - offsetY;
        float a = VectorUtils.angle(f, f2);
        float f3 = (-VectorUtils.angle(pointer.previous[0] - offsetX, pointer.previous[1] - offsetY)) + a;
        float f4 = VectorUtils.FULL_CIRCLE;
        float d = VectorUtils.normalize(f3, f4);
        // A result within 0.0001 of a full turn is treated as 0, so a rounding residue does not
        // read as almost a whole rotation.
        if (d > f4 - 0.0001f) {
            return 0.0f;
        }
        return d;
    }

    public TouchPoint() {}
}
