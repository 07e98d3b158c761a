/*
 * Carries out the trial onboarding's button actions for one fragment, chosen by kind. The close
 * path either finishes the host activity at once or shows a confirmation dialog with a check box.
 * The register path asks TrialRegistration and reports the answer in a dialog. TrialBackCallback
 * reuses the close path for the back key, which is why onClick never reads its view argument.
 */
package app.onboarding;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.jaltetec.didgah.edms.R;

import ddm.fields.MultiTargetDialogListener;

/**
 * The buttons of the trial onboarding. Kind 0 closes it: opened from the settings it just
 * finishes, on first run it asks whether to show it again. Kind 1 registers the trial.
 */
public final class TrialClickListener implements View.OnClickListener {
    public final TrialOnBoardingFragment fragment;
    public final int kind;

    public TrialClickListener(TrialOnBoardingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A fragment that is no longer attached has no activity, and every branch below needs one
        // to build dialogs or finish; returning here avoids a null dereference.
        if (fragment.getActivity() == null)
            return;
        switch (kind) {
            case 0: {
                // When the screen was reached from the settings there is no first-run state to
                // settle, so the activity closes without asking.
                if (fragment.fromSettings) {
                    fragment.getActivity().finish();
                    return;
                }
                // The check box is built in code and placed in the dialog as its view;
                // MultiTargetDialogListener is handed both the fragment and this check box. The
                // negative button has no listener, so it only dismisses the dialog and leaves the
                // onboarding open.
                CheckBox checkBox = new CheckBox(fragment.getActivity());
                checkBox.setText(R.string.fragment_trial_on_boarding__dont_show_again);
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(R.string.fragment_trial_on_boarding__close_message)
                        .setView(checkBox)
                        .setPositiveButton(R.string.ok, new MultiTargetDialogListener(1, fragment, checkBox))
                        .setNegativeButton(R.string.dialog__negative_button_title_return, null)
                        .show();
                break;
            }
            // The dialog text follows the boolean returned by register: one message when it is
            // true, the refusal message when it is false.
            case 1: {
                // The registration stand-in always refuses, so the screen stays unregistered.
                boolean registered = TrialRegistration.register(fragment.getActivity());
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(registered ? R.string.fragment_trial_on_boarding__description_trial_registered
                                : R.string.fragment_trial_on_boarding__registration_refused)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            }
            default:
                break;
        }
    }
}
