/*
 * Completes a section toggle started by ExpandToggleListener. When the arrow animation ends, it
 * replaces the IN_PROGRESS entry with the toggle of the state recorded before the click. For
 * example, EXPANDED becomes COLLAPSED, and the section accepts clicks again.
 */
package app.document;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Stores the new expand state of a section once its arrow animation has finished.
 */
public final class ExpandAnimatorListener extends AnimatorListenerAdapter {

    public final DocumentDetailFragment owner;
    public final int index;
    public final DocumentDetailFragment.ExpandState previousState;

    public ExpandAnimatorListener(final DocumentDetailFragment owner, final int index, final DocumentDetailFragment.ExpandState previousState) {

        this.owner = owner;
        this.index = index;
        this.previousState = previousState;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        owner.expandStates[index] = previousState.toggle();
    }
}
