/*
 * Click handler for a section header: it flips the section's entry in the owner's groupStates
 * array, expands or collapses the group right away, and runs a 200 ms rotation of the arrow. The
 * entry is IN_PROGRESS while the arrow turns, which makes further clicks on that header do
 * nothing.
 */
package section;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.Group;

import com.jaltetec.didgah.edms.document.detail.DocumentDetailFragment;

/**
 * Expands or collapses one section of the older {@link DocumentDetailFragment} and rotates the
 * arrow of its header; the section stays busy until the rotation ends.
 */
public final class SectionToggleListener implements View.OnClickListener {

    public final DocumentDetailFragment owner;
    public final int index;
    public final View arrow;
    public final Group group;

    public SectionToggleListener(final DocumentDetailFragment owner, final int index, final View arrow, final Group group) {

        this.owner = owner;
        this.index = index;
        this.arrow = arrow;
        this.group = group;
    }

    @Override
    public void onClick(final View v) {

        // The state is read once into a local, since the array entry is overwritten just below.
        final DocumentDetailFragment.ExpandState state = owner.groupStates[index];

        if (state == DocumentDetailFragment.ExpandState.IN_PROGRESS)
            return;

        owner.groupStates[index] = DocumentDetailFragment.ExpandState.IN_PROGRESS;

        arrow
                .animate()
                .rotation(state == DocumentDetailFragment.ExpandState.COLLAPSED ? 0 : 180)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The state captured at click time is toggled; IN_PROGRESS would toggle to itself.
                        owner.groupStates[index] = state.toggle();
                    }
                })
                .start();

        // The group changes at once; only the arrow is animated, and the click lock lasts just as
        // long as the rotation.
        owner.setGroupExpanded(group, state.toggle());
    }
}
