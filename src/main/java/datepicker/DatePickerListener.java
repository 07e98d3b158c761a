/*
 * Receives the date a picker dialog sets, together with that dialog.
 */
package datepicker;

public interface DatePickerListener {
    /**
     * The picked date, Gregorian, month 0-based as in java.util.Calendar.
     */
    void onDateSet(DatePickerDialog dialog, int year, int month, int day);
}
