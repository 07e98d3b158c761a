package com.jaltetec.didgah.common.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import calendar.CalendarType;

import com.jaltetec.didgah.common.preferences.SettingsActivity;

import java.util.Locale;

/**
 * The fragment base, with short names for the activity lookups and the setup calls the fragments
 * make in onCreate.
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
        calendarType = SettingsActivity.getCalendarType(context);
    }

    public final FragmentActivity u() {
        return getActivity();
    }

    public final FragmentActivity c0() {
        return requireActivity();
    }

    /** Gives the fragment an options menu. */
    @SuppressWarnings("deprecation")
    public final void h0() {
        setHasOptionsMenu(true);
    }

    /** Keeps the fragment, and its views' state, across configuration changes. */
    @SuppressWarnings("deprecation")
    public final void i0() {
        setRetainInstance(true);
    }
}
