/*
 * Lets the user pick the calendar for dates and, on the BASE service container, open the trial
 * onboarding, keeping the choice in the "client_config" preferences file. getCalendarType reads
 * that same file statically, so other screens such as BaseFragment follow the choice without
 * opening this activity, and it falls back to the locale when nothing is stored. onCreate adds a
 * SettingsFragment once, and the fragment builds its preference screen in code against the same
 * file. The activity listens to that file only between onResume and onPause, and being abstract
 * while implementing the listener interface, it leaves getModuleName and onSharedPreferenceChanged
 * to a concrete subclass.
 */
package com.jaltetec.didgah.common.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.edms.R;

import java.util.Locale;

import account.ServiceContainer;
import calendar.CalendarType;

/**
 * The settings of a module: the calendar dates are shown and picked in and, on the BASE service
 * container, the trial onboarding. Settings are kept in "client_config".
 */
public abstract class SettingsActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared key: the list preference writes the enum name under it and getCalendarType reads that
     * name back.
     */
    public static final String KEY_CALENDAR_TYPE = "key_calendar_type";

    /**
     * Shown as the action bar subtitle under the settings title.
     */
    public abstract String getModuleName();

    /**
     * The chosen calendar; without a choice, Jalali for a Persian locale, else Gregorian.
     */
    public static CalendarType getCalendarType(Context context) {
        // Reads the same private "client_config" file that the fragment's PreferenceManager writes
        // to, so a pick on the settings screen is seen here.
        String value = context.getSharedPreferences("client_config", Context.MODE_PRIVATE).getString(KEY_CALENDAR_TYPE, null);
        if (value == null)
            return "fa".equals(Locale.getDefault().getLanguage()) ? CalendarType.JALALI : CalendarType.GREGORIAN;
        // valueOf needs the exact stored enum name, JALALI or GREGORIAN, which is what the list's
        // entry values hold; any other text throws IllegalArgumentException.
        return CalendarType.valueOf(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.activity_settings__title);
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(getModuleName());
        // This runs only on a first creation. After recreation the fragment manager restores the
        // existing SettingsFragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_settings__content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registered listener is this activity, so the subclass's onSharedPreferenceChanged
        // sees edits made on the screen, but only while it is resumed.
        getSharedPreferences("client_config", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        // This is unregistered before super.onPause, so no change callback reaches the activity
        // while it is paused.
        getSharedPreferences("client_config", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Static so the framework can recreate it without an enclosing activity instance; it builds
     * its whole screen in code instead of inflating XML.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must come before any preference is created and attached, so that the list reads and
            // writes "client_config" instead of the default preferences file.
            getPreferenceManager().setSharedPreferencesName("client_config");
            Context context = getPreferenceManager().getContext();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

            ListPreference calendarType = new ListPreference(context);
            calendarType.setKey(KEY_CALENDAR_TYPE);
            calendarType.setTitle(R.string.activity_settings__calendar_type_title);
            calendarType.setEntries(R.array.activity_settings__calendar_type_entries);
            calendarType.setEntryValues(new CharSequence[]{CalendarType.JALALI.name(), CalendarType.GREGORIAN.name()});
            // The default is used when nothing is stored yet. Taking it from getCalendarType keeps
            // the screen in step with the rest of the app, e.g. a Persian locale shows Jalali
            // selected until the user picks.
            calendarType.setDefaultValue(getCalendarType(context).name());
            // The summary line shows the text of the chosen entry.
            calendarType.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            screen.addPreference(calendarType);

            // The cast assumes the application is a BaseApplication. The entry is only added on
            // the BASE container.
            if (((BaseApplication) requireActivity().getApplication()).serviceContainer == ServiceContainer.BASE) {
                Preference trialOnBoarding = new Preference(context);
                trialOnBoarding.setKey("key_trial_on_boarding");
                trialOnBoarding.setTitle(R.string.activity_settings__trial_on_boarding_title);
                Intent intent = new Intent(context, TrialOnBoardingActivity.class);
                // Sets the extra key_from_settings to true for the started activity to read.
                intent.putExtra("key_from_settings", true);
                trialOnBoarding.setIntent(intent);
                screen.addPreference(trialOnBoarding);
            }
            setPreferenceScreen(screen);
        }
    }
}
