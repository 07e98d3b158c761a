package com.jaltetec.didgah.ddm.refactore.view;

import android.view.View;

import androidx.fragment.app.x_2;

import com.jaltetec.didgah.ddm.refactore.utils.PersianDateHandler;
import com.jaltetec.didgah.ddm.refactore.utils.PersianTimeHandler;

import java.util.Calendar;
import java.util.TimeZone;

import app.ddm.bridge.TaggedDelegate;
import calendar.CalendarType;
import datepicker.DatePickerDialog;
import form.DisplayType;
import form.FormItemData;
import handler.GregorianDateHandler;
import res.StringRes;
import timepicker.PersianTimePickerDialog;
import util.ViewUtils;

/**
 * Click handler shared by the four buttons of a DateTimePickerItem. The action value picks the
 * behaviour: 0 opens the date dialog, 1 clears the date, 2 opens the time dialog, and any other
 * value clears the time.
 */
public final class DatePickerClickListener implements View.OnClickListener {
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
                ViewUtils.hideKeyboard(host.getFragmentManager().u());
                FormItemData value = (FormItemData) this.item.model;
                // The dialog is shown under this tag, so a field without a tag does nothing on
                // click.
                if (value.info.tag == null) {
                    return;
                }
                x_2 uFragmentManager = host.getFragmentManager();
                View view2v = host.target;
                if (uFragmentManager.u() == null) return;
                // With no stored date (-1), the dialog opens on the current day in the default
                // time zone.
                Calendar c = Calendar.getInstance(TimeZone.getDefault());
                long j = this.item.dateMillis;
                if (j != -1) {
                    c.setTimeInMillis(j);
                }
                // Only the Jalali calendar type gets the Persian handler; every other type gets
                // the Gregorian one.
                DatePickerDialog dialog = DatePickerDialog.newInstance(host.getFragmentManager(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), host.getCalendarType() == CalendarType.JALALI ? new PersianDateHandler() : new GregorianDateHandler());
                dialog.positiveButtonText = ((DdmFormView) view2v).getResources().getString(StringRes.dialog_date_picker__button_positive);
                dialog.negativeButtonText = ((DdmFormView) view2v).getResources().getString(StringRes.dialog_date_picker__button_negative);
                dialog.q0(host.getFragmentManager().u().i(), value.info.tag);
                return;
            case 1:
                // A combined picker has no time clear button, so clearing the date also clears the
                // time there.
                this.item.dateMillis = -1;
                this.item.dateButton.setText(this.item.formatValue(DisplayType.DATE_PICKER));
                if (this.item.displayType == DisplayType.DATE_TIME_PICKER) {
                    this.item.timeMillis = -1;
                    this.item.timeButton.setText(this.item.formatValue(DisplayType.TIME_PICKER));
                }

                this.item.dateClearButton.setVisibility(View.GONE);
                return;
            case 2:
                TaggedDelegate itemHost = this.item.host;
                ViewUtils.hideKeyboard(itemHost.getFragmentManager().u());
                FormItemData itemValue = (FormItemData) this.item.model;
                if (itemValue.info.tag == null) {
                    return;
                }
                x_2 itemFragmentManager = itemHost.getFragmentManager();
                View itemViewV = itemHost.target;
                if (itemFragmentManager.u() == null) return;
                Calendar calendarItem = Calendar.getInstance(TimeZone.getDefault());
                long timeMillis = this.item.timeMillis;
                if (timeMillis != -1) {
                    calendarItem.setTimeInMillis(timeMillis);
                }
                // The time dialog always uses the Persian time handler, whatever calendar type the
                // host reports.
                PersianTimePickerDialog timeDialog = PersianTimePickerDialog.newInstance(itemHost.getFragmentManager(),
                        calendarItem.get(Calendar.HOUR_OF_DAY),
                        calendarItem.get(Calendar.MINUTE), new PersianTimeHandler());
                timeDialog.positiveButtonText = ((DdmFormView) itemViewV).getResources().getString(StringRes.dialog_date_picker__button_positive);
                timeDialog.negativeButtonText = ((DdmFormView) itemViewV).getResources().getString(StringRes.dialog_date_picker__button_negative);
                timeDialog.q0(itemHost.getFragmentManager().u().i(), itemValue.info.tag);
                return;
            default:
                // Reached for action 3, the time clear button, and for any other unknown action.
                this.item.timeMillis = -1;
                this.item.timeButton.setText(this.item.formatValue(DisplayType.TIME_PICKER));

                this.item.timeClearButton.setVisibility(View.GONE);
                return;
        }
    }
}
