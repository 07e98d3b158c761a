/*
 * Immutable holder for the onboarding screen's views; every field is final and is set only by the
 * constructor.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.jaltetec.didgah.common.ui.ContentTextView;

/**
 * The views of fragment_trial_on_boarding.
 */
public final class FragmentTrialOnBoardingBinding {
    public final ConstraintLayout root;
    public final AppCompatImageButton closeButton;
    public final MaterialButton registerButton;
    public final RecyclerView featuresRecyclerView;
    public final ContentTextView descriptionTextView;

    /**
     * Only stores the views: looking them up in the inflated layout is the caller's job, and none
     * of them is checked for null.
     */
    public FragmentTrialOnBoardingBinding(ConstraintLayout root, AppCompatImageButton closeButton, MaterialButton registerButton,
                               RecyclerView featuresRecyclerView, ContentTextView descriptionTextView) {
        this.root = root;
        this.closeButton = closeButton;
        this.registerButton = registerButton;
        this.featuresRecyclerView = featuresRecyclerView;
        this.descriptionTextView = descriptionTextView;
    }
}
