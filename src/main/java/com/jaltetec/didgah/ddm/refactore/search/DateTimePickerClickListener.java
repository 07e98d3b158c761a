/*
 * Handles taps on the date and time buttons of ConditionEditFragment by opening a picker dialog
 * that starts from the fragment's last picked millisecond value. The fragment is passed as the
 * dialogs' callback, so it receives the chosen value. This class keeps no state beyond the
 * fragment and the type.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.view.View;

import com.jaltetec.didgah.ddm.refactore.utils.PersianTimeHandler;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.utils.PersianDateHandler;

import java.util.Calendar;
import java.util.TimeZone;

import calendar.CalendarType;
import datehandler.GregorianDateHandler;
import datepicker.DatePickerDialog;
import timepicker.PersianTimePickerDialog;
import util.ViewUtils;

/**
 * Opens the pickers of ConditionEditFragment: type 1 the date picker, type 0 the time picker. The
 * fragment receives the result. With nothing picked yet the picker opens on now.
 */
public final class DateTimePickerClickListener implements View.OnClickListener {
    public final ConditionEditFragment fragment;
    public final int type;

    public DateTimePickerClickListener(ConditionEditFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no activity for the keyboard or the fragment manager, so the tap
        // is ignored.
        if (fragment.getActivity() == null)
            return;
        // The soft keyboard is closed before the dialog opens.
        ViewUtils.hideKeyboard(fragment.getActivity());

        // Starts at the current time in the device time zone. A negative selectedDate or
        // selectedTime means nothing has been picked, so the current time is kept.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        switch (type) {
            case 1:
                if (fragment.selectedDate >= 0)
                    calendar.setTimeInMillis(fragment.selectedDate);
                // Only the date picker follows calendarType: JALALI uses PersianDateHandler, and
                // any other value uses GregorianDateHandler. Calendar.MONTH is zero-based and is
                // passed unchanged.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(fragment, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), fragment.calendarType == CalendarType.JALALI ? new PersianDateHandler() : new GregorianDateHandler());
                datePickerDialog.positiveButtonText = fragment.getString(R.string.dialog_date_picker__button_positive);
                datePickerDialog.negativeButtonText = fragment.getString(R.string.dialog_date_picker__button_negative);
                datePickerDialog.show(fragment.getActivity().getSupportFragmentManager(), "DdmSearch.date");
                break;
            // Any type other than 1 opens the time picker, not only 0.
            default:
                if (fragment.selectedTime >= 0)
                    calendar.setTimeInMillis(fragment.selectedTime);
                // The time picker always uses PersianTimeHandler whatever calendarType is, and it
                // gets the 24-hour hour.
                PersianTimePickerDialog timePickerDialog = PersianTimePickerDialog.newInstance(fragment, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), new PersianTimeHandler());
                timePickerDialog.positiveButtonText = fragment.getString(R.string.dialog_date_picker__button_positive);
                timePickerDialog.negativeButtonText = fragment.getString(R.string.dialog_date_picker__button_negative);
                timePickerDialog.show(fragment.getActivity().getSupportFragmentManager(), "DdmSearch.time");
                break;
        }
    }
}
