/*
 * Shows the items as a single-choice list in an AlertDialog. Its public fields must be set before
 * the dialog is created, because onCreateDialog reads them once. The instance is retained, and
 * onDestroyView stops the retained dialog from closing, so the list and its listener survive a
 * configuration change. Whether the list accepts taps is applied in onStart.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog that lists items to choose from. The click listener gets the chosen index; it decides
 * when the dialog closes.
 */
public class ChoiceDialogFragment extends DialogFragment {

    public enum Mode {
        /** One item can be chosen; the chosen one is marked. */
        SINGLE_CHOICE_ITEMS
    }

    public String[] items;
    /**
     * -1 leaves every row unmarked; any other value is the index of the row shown as chosen.
     */
    public int checkedItem = -1;
    public DialogInterface.OnClickListener itemClickListener;
    public Mode mode = Mode.SINGLE_CHOICE_ITEMS;
    public boolean itemsEnabled = true;
    public AlertDialog alertDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The items and the listener live only in this instance, so it is kept across
        // configuration changes.
        setRetainInstance(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (mode == Mode.SINGLE_CHOICE_ITEMS) {
            builder.setSingleChoiceItems(items, checkedItem, itemClickListener);
        }
        alertDialog = builder.create();
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart has shown the dialog, so the list view exists by this line; a disabled
        // list ignores taps.
        alertDialog.getListView().setEnabled(itemsEnabled);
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
}
