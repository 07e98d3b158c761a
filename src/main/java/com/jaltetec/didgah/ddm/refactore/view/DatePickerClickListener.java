/*
 * Handles the four click actions of a DateTimePickerItem. The item picks the action code when it
 * binds its buttons: 0 opens the date dialog, 1 clears the date, 2 opens the time dialog, and any
 * other code clears the time. Each dialog starts from the item's stored millis, or from the
 * current moment when the stored value is -1. Results come back through the host fragment, which
 * must implement DatePickerListener and TimePickerListener. Clearing writes -1 into the item and
 * resets the button texts, so the item's fields are the state both classes read and write.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltetec.didgah.edms.utils.PersianDateHandler;
import com.jaltetec.didgah.ddm.refactore.utils.PersianTimeHandler;

import java.util.Calendar;
import java.util.TimeZone;

import app.ddm.bridge.TaggedDelegate;
import calendar.CalendarType;
import datepicker.DatePickerDialog;
import definition.DisplayType;
import definition.FieldModel;
import datehandler.GregorianDateHandler;
import datepicker.DatePickerListener;
import timepicker.TimePickerListener;
import com.jaltetec.didgah.edms.R;
import timepicker.PersianTimePickerDialog;
import util.ViewUtils;

public final class DatePickerClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; bindView passes 0 and 1 for the date button and its clear button, and
     * 2 and 3 for the time button and its clear button.
     */
    public final int action;
    public final DateTimePickerItem item;

    public DatePickerClickListener(DateTimePickerItem item, int action) {
        this.action = action;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                TaggedDelegate host = this.item.host;
                // The keyboard is hidden before any dialog opens so it does not sit over the
                // picker.
                ViewUtils.hideKeyboard(host.getFragment().getActivity());
                FieldModel value = this.item.model;
                // The field's tag is used as the fragment tag in show() below, so a field without
                // a tag never opens a dialog.
                if (value.info.tag == null) {
                    return;
                }
                Fragment uFragmentManager = host.getFragment();
                View view2v = (View) host.target;
                // A fragment with no activity has no fragment manager to show the dialog on, so
                // the click is ignored.
                if (uFragmentManager.getActivity() == null) return;
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                long j = this.item.dateMillis;
                // -1 means no date is chosen yet, so the calendar keeps the current date as the
                // starting point.
                if (j != -1) {
                    c.setTimeInMillis(j);
                }
                // The cast throws ClassCastException if the host fragment does not implement
                // DatePickerListener. Calendar.MONTH is zero-based and is passed unchanged, and a
                // JALALI calendar type selects the Persian date handler.
                DatePickerDialog dialog = DatePickerDialog.newInstance((DatePickerListener) host.getFragment(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), host.getCalendarType() == CalendarType.JALALI ? new PersianDateHandler() : new GregorianDateHandler());
                // The form target must be a DdmFormView; only its resources are used, to read the
                // localized button labels.
                dialog.positiveButtonText = ((DdmFormView) view2v).getResources().getString(R.string.dialog_date_picker__button_positive);
                dialog.negativeButtonText = ((DdmFormView) view2v).getResources().getString(R.string.dialog_date_picker__button_negative);
                dialog.show(host.getFragment().getActivity().getSupportFragmentManager(), value.info.tag);
                return;
            case 1:
                // In DATE_TIME_PICKER mode the date clear button is the only clear button, because
                // buildViews creates a time clear button only for TIME_PICKER, so it clears the
                // time too.
                this.item.dateMillis = -1;
                this.item.dateButton.setText(this.item.formatValue(DisplayType.DATE_PICKER));
                if (this.item.displayWidget == DisplayType.DATE_TIME_PICKER) {
                    this.item.timeMillis = -1;
                    this.item.timeButton.setText(this.item.formatValue(DisplayType.TIME_PICKER));
                }

                // The button is hidden because there is nothing left to clear; bindView shows it
                // only when dateMillis is not -1.
                this.item.dateClearButton.setVisibility(View.GONE);
                return;
            case 2:
                TaggedDelegate itemHost = this.item.host;
                ViewUtils.hideKeyboard(itemHost.getFragment().getActivity());
                FieldModel itemValue = this.item.model;
                if (itemValue.info.tag == null) {
                    return;
                }
                Fragment itemFragmentManager = itemHost.getFragment();
                View itemViewV = (View) itemHost.target;
                if (itemFragmentManager.getActivity() == null) return;
                Calendar calendarItem = Calendar.getInstance(TimeZone.getDefault());
                long timeMillis = this.item.timeMillis;
                if (timeMillis != -1) {
                    calendarItem.setTimeInMillis(timeMillis);
                }
                // The time dialog always uses PersianTimeHandler, whatever the host's calendar
                // type, and it receives only the hour and minute of the stored value.
                PersianTimePickerDialog timeDialog = PersianTimePickerDialog.newInstance((TimePickerListener) itemHost.getFragment(),
                        calendarItem.get(Calendar.HOUR_OF_DAY),
                        calendarItem.get(Calendar.MINUTE), new PersianTimeHandler());
                timeDialog.positiveButtonText = ((DdmFormView) itemViewV).getResources().getString(R.string.dialog_date_picker__button_positive);
                timeDialog.negativeButtonText = ((DdmFormView) itemViewV).getResources().getString(R.string.dialog_date_picker__button_negative);
                timeDialog.show(itemHost.getFragment().getActivity().getSupportFragmentManager(), itemValue.info.tag);
                return;
            // This branch handles action 3, the time clear button, and any other code.
            default:
                this.item.timeMillis = -1;
                this.item.timeButton.setText(this.item.formatValue(DisplayType.TIME_PICKER));

                this.item.timeClearButton.setVisibility(View.GONE);
                return;
        }
    }
}
