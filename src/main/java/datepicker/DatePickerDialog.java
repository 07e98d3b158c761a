/*
 * Builds its dialog in code from three NumberPickers and a title, all editing one JalaliDate in
 * the delegate's calendar. newInstance converts the given date into that calendar, and the
 * positive button converts it back through the delegate. Every picker change goes through setDate,
 * which clamps the day and rebuilds the day picker and the title, so both follow each change.
 */
package datepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import delegate.CalendarDelegate;

import java.util.Calendar;

/**
 * Date picker that shows the calendar of its delegate (names, month lengths, digits) while taking
 * and returning Gregorian dates: the start date and the onDateSet result are year, 0-based month
 * and day as in java.util.Calendar. The caller tells pickers apart by the tag it shows them under.
 */
public class DatePickerDialog extends DialogFragment {
    /**
     * The number of years offered on each side of the starting year.
     */
    private static final int YEAR_RANGE = 100;

    public String positiveButtonText;
    public String negativeButtonText;
    public DatePickerListener listener;
    public CalendarDelegate delegate;
    /**
     * The shown date, in the delegate's calendar.
     */
    public JalaliDate date;

    private NumberPicker dayPicker;
    private TextView titleView;

    public static DatePickerDialog newInstance(DatePickerListener listener, int year, int month, int day, CalendarDelegate delegate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.delegate = delegate;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // Calendar.set keeps the current time of day; only the date part is converted.
        dialog.date = delegate.fromCalendar(calendar);
        // The listener and the delegate live only in this instance, so it is kept across
        // configuration changes.
        dialog.setRetainInstance(true);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when its view is torn down.
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        titleView = new TextView(requireContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);

        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);

        dayPicker = new NumberPicker(requireContext());
        // The maximum is left to setDate, which sets it from the length of the month.
        dayPicker.setMinValue(1);

        NumberPicker monthPicker = new NumberPicker(requireContext());
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(delegate.getMonthNames());
        // Month values run from 0 to 11 and index the delegate's month names directly.
        monthPicker.setValue(date.month);

        NumberPicker yearPicker = new NumberPicker(requireContext());
        yearPicker.setMinValue(date.year - YEAR_RANGE);
        yearPicker.setMaxValue(date.year + YEAR_RANGE);
        // Example: a start year of 1400 gives values 1300 to 1500, shown as 201 labels in the
        // delegate's digits. The range is fixed when the dialog is built and does not follow later
        // year changes.
        yearPicker.setDisplayedValues(numbers(date.year - YEAR_RANGE, date.year + YEAR_RANGE));
        yearPicker.setValue(date.year);

        // Each listener replaces one part and takes the other two from date, so the untouched
        // parts keep their current values.
        dayPicker.setOnValueChangedListener((picker, oldValue, newValue) -> setDate(date.year, date.month, newValue));
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> setDate(date.year, newValue, date.day));
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> setDate(newValue, date.month, date.day));

        pickers.addView(dayPicker);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView);
        content.addView(pickers);
        // This must run after dayPicker and titleView exist, since setDate writes to both; it
        // fills the day picker for the starting month.
        setDate(date.year, date.month, date.day);

        return new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(positiveButtonText != null ? positiveButtonText : getString(android.R.string.ok), (dialog, which) -> {
                    Calendar calendar = delegate.toCalendar(date);
                    if (listener != null) {
                        // Without a listener, the positive button just closes the dialog.
                        listener.onDateSet(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    }
                })
                .setNegativeButton(negativeButtonText != null ? negativeButtonText : getString(android.R.string.cancel), null)
                .create();
    }

    /**
     * Sets the shown date, in the delegate's calendar, and keeps the day within its month.
     */
    public final void setDate(int year, int month, int day) {
        // Example: day 31 in a month of 30 days becomes 30 before normalizeDate is applied.
        date.set(year, month, Math.min(day, delegate.getDaysInMonth(year, month)));
        delegate.normalizeDate(date);
        // Numbers are shown as displayed values, in the delegate's digits; they are replaced
        // before the range changes.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMaxValue(delegate.getDaysInMonth(date.year, date.month));
        dayPicker.setDisplayedValues(numbers(1, dayPicker.getMaxValue()));
        dayPicker.setValue(date.day);
        // The title shows the long date with its digits in the delegate's script.
        titleView.setText(delegate.localizeDigits(delegate.formatLongDate(date)));
    }

    private String[] numbers(int from, int to) {
        // One entry per value, with both ends included: from 1 to 30 gives 30 entries.
        String[] numbers = new String[to - from + 1];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = delegate.formatNumber(from + i);
        }
        return numbers;
    }
}
