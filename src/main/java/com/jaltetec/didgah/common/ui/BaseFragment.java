/*
 * Gives every fragment a calendarType that starts from the locale and, once the fragment is
 * attached, takes the value that SettingsActivity.getCalendarType reads from the stored setting.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import calendar.CalendarType;

import com.jaltetec.didgah.common.preferences.SettingsActivity;

import java.util.Locale;

/**
 * The fragment base: the calendar its dates are shown and picked in.
 */
public abstract class BaseFragment extends Fragment {

    /** Calendar the fragment shows and picks dates in: Jalali for a Persian locale, else Gregorian. */
    public CalendarType calendarType = "fa".equals(Locale.getDefault().getLanguage())
            ? CalendarType.JALALI : CalendarType.GREGORIAN;

    /**
     * The calendar chosen in the settings replaces the locale's.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read on every attach, so a fragment attached after a change in the settings picks up the
        // new calendar, while an already attached one keeps its value.
        calendarType = SettingsActivity.getCalendarType(context);
    }
}
