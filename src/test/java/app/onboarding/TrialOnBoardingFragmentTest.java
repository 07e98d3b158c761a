/*
 * Opens TrialOnBoardingActivity under Robolectric with a chosen trial mode, then checks what it
 * shows and what it stores. open signs in, saves the mode for EDMS, runs
 * BaseApplication.initialize, builds the activity and drains the main looper; latestDialog drains
 * it again before taking the newest dialog. BASE mode gets a five-column feature grid, a
 * description and a register button that only shows a refusal. Other modes hide both, and closing
 * asks first and saves the don't-show-again choice before MainActivity starts.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class TrialOnBoardingFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    private TrialOnBoardingActivity open(String trialMode) {
        standIn.signIn();
        // The mode is stored before initialize and before the activity is built, so both run with
        // it already in place.
        AccountStore.saveTrialMode(standIn.app, "EDMS", trialMode);
        BaseApplication.initialize(standIn.app);
        TrialOnBoardingActivity activity = Robolectric.buildActivity(TrialOnBoardingActivity.class).setup().get();
        // Drains work posted to the main looper during setup, so views added by that work exist
        // before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog latestDialog() {
        // Idling first lets a dialog shown by posted work appear, so an older dialog is not
        // returned; the cast fails if the newest dialog is not an androidx AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void baseShowsTheFeatureGridAndRegistrationIsRefused() {
        TrialOnBoardingActivity activity = open("BASE");
        RecyclerView features = activity.findViewById(R.id.fragment_trial_on_boarding__recycler_view_features);
        // Five spans and five items put the whole feature grid on a single row.
        assertEquals(5, ((GridLayoutManager) features.getLayoutManager()).getSpanCount());
        assertEquals(5, features.getAdapter().getItemCount());
        TextView description = activity.findViewById(R.id.fragment_trial_on_boarding__text_view_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(activity.getString(R.string.fragment_trial_on_boarding__description_trial_not_registered),
                description.getText().toString());

        activity.findViewById(R.id.fragment_trial_on_boarding__button_register_trial).performClick();
        AlertDialog refused = latestDialog();
        assertEquals(activity.getString(R.string.fragment_trial_on_boarding__registration_refused),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // A refused registration leaves no key_trial_registered entry at all in client_config.
        assertFalse(standIn.app.getSharedPreferences("client_config", 0).contains("key_trial_registered"));
    }

    @Test
    public void otherTrialModesShowNoDescriptionOrRegisterButton() {
        // FULL is used here as one mode other than BASE.
        TrialOnBoardingActivity activity = open("FULL");
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_trial_on_boarding__text_view_description).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_trial_on_boarding__button_register_trial).getVisibility());
    }

    @Test
    public void closeAsksAndDontShowAgainIsStoredBeforeMainOpens() {
        TrialOnBoardingActivity activity = open("BASE");
        // The back press also asks; that dialog is dismissed so the close button's own dialog can
        // be told apart from it below.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog asked = latestDialog();
        assertTrue(asked.isShowing());
        asked.dismiss();
        activity.findViewById(R.id.fragment_trial_on_boarding__button_close).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog != asked);
        // The checkbox is found by walking the dialog's view tree; a null result would fail on the
        // next line.
        CheckBox dontShowAgain = findCheckBox(dialog.getWindow().getDecorView());
        dontShowAgain.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences config = standIn.app.getSharedPreferences("client_config", 0);
        assertTrue(config.getBoolean("key_trial_on_boarding_canceled", false));
        // Confirming starts MainActivity and finishes the onboarding activity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * A depth-first search that returns the first CheckBox in child order, or null when the tree
     * holds none.
     */
    private static CheckBox findCheckBox(View view) {
        if (view instanceof CheckBox) return (CheckBox) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
