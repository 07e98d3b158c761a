/*
 * A Transition with two modes. Mode 0 records a view's visibility and slides in a label that
 * changes from GONE to VISIBLE. Any other mode records a TextView's horizontal scale and animates
 * changes in it. e and h capture identical values under the same keys, so l can compare the start
 * and end maps; l returns null whenever no animation applies.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.l_2;
import androidx.transition.Transition;

import java.util.Map;

import y2.q0_2;

public final class ViewStateTransition extends Transition {

    public final int mode;

    public ViewStateTransition(final int animationMode) {
        mode = animationMode;
    }

    @Override
    public void e(final q0_2 transitionValues) {

        switch (mode) {
            case 0:
                transitionValues.a.put(
                    "NavigationRailLabelVisibility",
                    transitionValues.b.getVisibility());
                return;

            default:
                final View view = transitionValues.b;
                if (view instanceof TextView) {
                    final TextView textView = (TextView) view;
                    // Only getScaleX is captured, so vertical scale is neither recorded nor
                    // compared.
                    transitionValues.a.put("android:textscale:scale",
                        textView.getScaleX());
                }
        }
    }

    /**
     * Captures exactly what e captures, so the start and end maps share their keys.
     */
    @Override
    public void h(final q0_2 transitionValues) {

        switch (mode) {
            case 0:
                transitionValues.a.put(
                    "NavigationRailLabelVisibility",
                    transitionValues.b.getVisibility());
                return;

            default:
                final View view = transitionValues.b;
                if (view instanceof TextView) {
                    final TextView textView = (TextView) view;
                    transitionValues.a.put("android:textscale:scale",
                        textView.getScaleX());
                }
        }
    }

    @Override
    public Animator l(
        final ViewGroup sceneRoot,
        final q0_2 startValues,
        final q0_2 endValues) {

        switch (mode) {
            case 0:
                if (startValues != null && endValues != null) {
                    final Map<String, Object> start = startValues.a;
                    final Map<String, Object> end = endValues.a;

                    if (start.get("NavigationRailLabelVisibility") != null
                        && end.get("NavigationRailLabelVisibility") != null) {
                        // Only a change from GONE to VISIBLE animates; hiding the view, or any
                        // other pair of states, returns null.
                        if ((int) start.get("NavigationRailLabelVisibility")
                            == View.GONE
                            && (int) end.get("NavigationRailLabelVisibility") == View.VISIBLE) {
                            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                            // The type 0 listener moves the end view from -30 px to 0 as the
                            // fraction runs from 0 to 1.
                            animator.addUpdateListener(new AnimationUpdateListener(0, endValues.b));
                            return animator;
                        }
                    }
                }

                return null;

            default:
                if (startValues == null || endValues == null) {
                    return null;
                }

                final View startView = startValues.b;
                final View endView = endValues.b;
                if (!(startView instanceof TextView) || !(endView instanceof TextView)) {
                    return null;
                }

                final TextView textView = (TextView) endView;
                final Map<String, Object> startMap = startValues.a;
                final Map<String, Object> endMap = endValues.a;

                // A missing scale entry counts as 1.0, so no start entry and an end of 1.2
                // animates from 1.0 to 1.2.
                final float startSize = startMap.get("android:textscale:scale") != null
                    ? (float) startMap.get("android:textscale:scale") : 1.0f;
                final float endSize = endMap.get("android:textscale:scale") != null
                    ? (float) endMap.get("android:textscale:scale") : 1.0f;

                // Equal scales produce no animator; the exact float comparison means any
                // difference, however small, starts one.
                if (startSize != endSize) {
                    final ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
                    // Every frame is handed to an l_2 of kind 3 that holds the end text view.
                    animator.addUpdateListener(new l_2(3, textView));
                    return animator;
                }
        }

        return null;
    }
}
