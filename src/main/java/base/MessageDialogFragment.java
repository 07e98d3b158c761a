/*
 * A dialog fragment whose text, button titles and listeners are public fields the caller sets
 * before showing it. onCreateDialog reads them once to build an AlertDialog.
 */
package base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * A message with a positive and an optional negative button. Type 0 is the only type: a plain
 * message.
 */
public class MessageDialogFragment extends AppCompatDialogFragment {

    public String message;
    public int dialogType;
    public String positiveButtonTitle;
    public DialogButtonListener positiveButtonListener;
    public String negativeButtonTitle;
    public DialogButtonListener negativeButtonListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached, so the dialog is only built
        // while it has a host.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(message)
                .setPositiveButton(positiveButtonTitle, positiveButtonListener);
        // The negative button appears only when a title is set; a null negative listener still
        // gives a button that just dismisses the dialog.
        if (negativeButtonTitle != null)
            builder.setNegativeButton(negativeButtonTitle, negativeButtonListener);
        return builder.create();
    }
}
