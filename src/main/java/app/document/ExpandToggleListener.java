/*
 * Each click reads the section's entry in expandStates and ignores the click while that entry is
 * IN_PROGRESS. Otherwise it marks the entry IN_PROGRESS, starts a 200 ms arrow rotation and
 * immediately applies the toggled visibility. ExpandAnimatorListener writes the final state when
 * the rotation ends.
 */
package app.document;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.Group;

/**
 * Expands or collapses one section of {@link DocumentDetailFragment} and rotates the arrow of its header.
 */
public final class ExpandToggleListener implements View.OnClickListener {

    public final DocumentDetailFragment owner;
    public final int index;
    public final View arrow;
    public final Group group;

    public ExpandToggleListener(final DocumentDetailFragment owner, final int index, final View arrow, final Group group) {

        this.owner = owner;
        this.index = index;
        this.arrow = arrow;
        this.group = group;
    }

    @Override
    public void onClick(final View v) {

        final DocumentDetailFragment.ExpandState state = owner.expandStates[index];

        if (state == DocumentDetailFragment.ExpandState.IN_PROGRESS)
            return;

        owner.expandStates[index] = DocumentDetailFragment.ExpandState.IN_PROGRESS;

        arrow
                .animate()
                .rotation(state == DocumentDetailFragment.ExpandState.COLLAPSED ? 0 : 180)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .setListener(new ExpandAnimatorListener(owner, index, state))
                .start();

        // Visibility changes at once, not after the animation; for example, EXPANDED passes
        // COLLAPSED, which hides the group.
        owner.setGroupExpanded(group, state.toggle());
    }
}
