/*
 * Receives the time confirmed in a PersianTimePickerDialog, together with that dialog.
 */
package timepicker;

public interface TimePickerListener {
    /**
     * The picked time of day, hour 0-23.
     */
    void onTimeSet(PersianTimePickerDialog dialog, int hourOfDay, int minute);
}
