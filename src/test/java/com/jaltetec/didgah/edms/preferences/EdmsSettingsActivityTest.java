/*
 * Checks two settings entries on the EDMS settings screen. openSettings signs in, saves the BASE
 * service container, initializes the app again and returns the preference fragment. One test
 * chooses the JALALI calendar and checks that a new MainActivity's document list uses it. The
 * other checks that the trial entry opens TrialOnBoardingActivity marked as coming from settings,
 * and that its close button only finishes the screen.
 */
package com.jaltetec.didgah.edms.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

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

import account.AccountStore;
import calendar.CalendarType;

@RunWith(RobolectricTestRunner.class)
public class EdmsSettingsActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * initialize runs again after the container is saved; the looper is then drained so the
     * fragment transaction is committed before the fragment is looked up by its container id.
     */
    private PreferenceFragmentCompat openSettings() {
        standIn.signIn();
        AccountStore.saveServiceContainer(standIn.app, "EDMS", "BASE");
        BaseApplication.initialize(standIn.app);
        EdmsSettingsActivity settings = Robolectric.buildActivity(EdmsSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.activity_settings__content);
    }

    @Test
    public void chosenCalendarIsTheOneTheListsUse() {
        ListPreference calendar = openSettings().findPreference("key_calendar_type");
        // The change listener must accept the value (return true) before setValue stores it, which
        // is the order a tap in the list dialog follows.
        assertTrue(calendar.callChangeListener("JALALI"));
        calendar.setValue("JALALI");
        // A fresh MainActivity is built only after the value is stored, so its list fragment reads
        // the chosen calendar at creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CalendarType.JALALI, main.documentListFragment.calendarType);
    }

    @Test
    public void trialEntryOpensTheTrialThatJustClosesAgain() {
        Preference trial = openSettings().findPreference("key_trial_on_boarding");
        Intent intent = trial.getIntent();
        assertEquals(TrialOnBoardingActivity.class.getName(), intent.getComponent().getClassName());
        // The extra marks the trial as opened from settings; the close button below then finishes
        // it without starting MainActivity or any other screen.
        assertTrue(intent.getBooleanExtra("key_from_settings", false));

        TrialOnBoardingActivity activity = Robolectric.buildActivity(TrialOnBoardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fragment_trial_on_boarding__button_close).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
