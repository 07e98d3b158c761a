/*
 * Builds an AlertDialog from public fields the owner sets before showing it. The texts and icon
 * are written to the saved state and read back after the fragment is recreated. The three
 * listeners and errorResponse are plain fields that are never written to the bundle.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.async.AsyncOperationException;

/**
 * A message dialog with up to two buttons. The positive button runs positiveAction and then the
 * callback, the negative one runs negativeAction; either closes the dialog.
 */
public class ServerErrorDialogFragment extends AppCompatDialogFragment {

    public String title;
    public String message;
    public int iconResId;
    public String positiveButtonText;
    public String negativeButtonText;
    public DialogInterface.OnClickListener callback;
    public DialogInterface.OnClickListener positiveAction;
    public DialogInterface.OnClickListener negativeAction;
    /** The failure the dialog reports, if any. */
    public AsyncOperationException errorResponse;
    public AlertDialog alertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the fragment manager gets its texts back; its actions are set
        // again by the screen that finds it by its tag.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("key_title");
            message = savedInstanceState.getString("key_message");
            iconResId = savedInstanceState.getInt("key_icon_res_id");
            positiveButtonText = savedInstanceState.getString("key_positive_button_text");
            negativeButtonText = savedInstanceState.getString("key_negative_button_text");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, (dialog, which) -> {
                    if (positiveAction != null)
                        positiveAction.onClick(dialog, which);
                    if (callback != null)
                        callback.onClick(dialog, which);
                });
        // Zero means no icon, which is both the default int and the value saved when no icon was
        // set.
        if (iconResId != 0)
            builder.setIcon(iconResId);
        // A negative button is added only when it has text; setting negativeAction alone shows
        // nothing.
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, (dialog, which) -> {
                if (negativeAction != null)
                    negativeAction.onClick(dialog, which);
            });
        }
        alertDialog = builder.create();
        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The texts are saved next to the superclass state, under the same keys that
        // onCreateDialog reads back.
        super.onSaveInstanceState(outState);
        outState.putString("key_title", title);
        outState.putString("key_message", message);
        outState.putInt("key_icon_res_id", iconResId);
        outState.putString("key_positive_button_text", positiveButtonText);
        outState.putString("key_negative_button_text", negativeButtonText);
    }
}
