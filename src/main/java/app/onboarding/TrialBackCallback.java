/*
 * Handles the system back press from the moment it is built, since super(true) enables it; with
 * kind 2 it runs the trial close logic by building a kind-0 TrialClickListener for the target
 * fragment and calling onClick with no view.
 */
package app.onboarding;

import androidx.activity.OnBackPressedCallback;

/**
 * Kind 2: back on the first-run trial onboarding closes it as its close button does.
 */
public final class TrialBackCallback extends OnBackPressedCallback {
    public final Object target;
    public final int kind;

    public TrialBackCallback(Object target, int kind) {
        super(true);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 2)
            new TrialClickListener((TrialOnBoardingFragment) target, 0).onClick(null);
    }
}
