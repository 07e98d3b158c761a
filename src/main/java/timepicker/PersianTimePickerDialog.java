/*
 * Shows an hour picker and a minute picker side by side in an AlertDialog and reports the chosen
 * time to a listener when the positive button is pressed. newInstance fills the fields. Each
 * picker writes every change back into hourOfDay or minute, so the positive button reports the
 * last values scrolled to. Every number the pickers show passes through the handler's
 * formatNumber.
 */
package timepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jaltetec.didgah.ddm.refactore.utils.PersianTimeHandler;

/**
 * Time picker (24 hours) whose numbers the handler writes. The caller tells pickers apart by the
 * tag it shows them under.
 */
public class PersianTimePickerDialog extends DialogFragment {
    /**
     * When either text is null, the button falls back to the platform's OK or Cancel string.
     */
    public String positiveButtonText;
    public String negativeButtonText;
    /**
     * May be null; the positive button then only closes the dialog.
     */
    public TimePickerListener listener;
    public PersianTimeHandler handler;
    public int hourOfDay;
    public int minute;

    public static PersianTimePickerDialog newInstance(TimePickerListener listener, int hourOfDay, int minute, PersianTimeHandler handler) {
        PersianTimePickerDialog dialog = new PersianTimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.handler = handler;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One formatter serves both pickers, so hours and minutes are written the same way.
        NumberPicker.Formatter formatter = value -> handler.formatNumber(value);

        NumberPicker hourPicker = new NumberPicker(requireContext());
        hourPicker.setFormatter(formatter);
        // Hours run from 0 to 23 and minutes from 0 to 59, matching the listener's 24-hour
        // contract.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hourOfDay);
        hourPicker.setOnValueChangedListener((picker, oldValue, newValue) -> hourOfDay = newValue);

        NumberPicker minutePicker = new NumberPicker(requireContext());
        minutePicker.setFormatter(formatter);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(minute);
        minutePicker.setOnValueChangedListener((picker, oldValue, newValue) -> minute = newValue);

        TextView separator = new TextView(requireContext());
        separator.setText(":");
        separator.setTextSize(20);

        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(hourPicker);
        pickers.addView(separator);
        pickers.addView(minutePicker);

        // Cancel has no listener: it only closes the dialog, and the fields keep whatever was
        // scrolled to.
        return new AlertDialog.Builder(requireContext())
                .setView(pickers)
                .setPositiveButton(positiveButtonText != null ? positiveButtonText : getString(android.R.string.ok), (dialog, which) -> {
                    if (listener != null) {
                        listener.onTimeSet(this, hourOfDay, minute);
                    }
                })
                .setNegativeButton(negativeButtonText != null ? negativeButtonText : getString(android.R.string.cancel), null)
                .create();
    }
}
