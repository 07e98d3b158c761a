/*
 * Reacts to a click in one of two ways, chosen by the kind given at construction. Kinds 1 and 2
 * pass the owner ServerErrorDialogFragment's alertDialog to an optional DialogInterface listener
 * with button index 0 and then dismiss that dialog. Any other kind hides the soft keyboard and
 * shows a single choice dialog over a SelectionItem's labels. Owner and extra are untyped and are
 * cast according to kind.
 */
package ddm.fields;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.SelectionItem;


import dialogs.ChoiceDialogFragment;
import dialog.ServerErrorDialogFragment;

import com.jaltetec.didgah.edms.R;

// Click listener whose behaviour is chosen by kind: opening a single choice picker or
// forwarding a dialog button click.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and so decides which concrete types owner and extra must have;
     * a mismatch fails with a ClassCastException only when the click happens.
     */
    public final int kind;
    public final Object owner;
    public final Object extra;

    public ActionClickListener(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        // Kinds 1 and 2 forward a dialog button, and any other kind opens a SelectionItem picker.
        switch (this.kind) {
            case 1:
                // The listener runs before dismiss, so it still receives a live dialog; a null
                // extra skips it and only dismisses.
                if (this.extra != null) ((DialogInterface.OnClickListener) this.extra).onClick(((ServerErrorDialogFragment) this.owner).alertDialog, 0);

                ((ServerErrorDialogFragment) this.owner).alertDialog.dismiss();
                break;
            case 2:
                if (this.extra != null) ((DialogInterface.OnClickListener) this.extra).onClick(((ServerErrorDialogFragment) this.owner).alertDialog, 0);

                ((ServerErrorDialogFragment) this.owner).alertDialog.dismiss();
                break;
            default:
                SelectionItem selectionItem = (SelectionItem) this.owner;
                String[] choiceLabels = (String[]) this.extra;
                // Closes any soft keyboard tied to the clicked view's window before the picker
                // appears; a null view or missing service skips this step.
                if (v != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                TaggedDelegate host = selectionItem.host;
                // An empty label array shows a long error toast instead of opening a picker; extra
                // must be a non-null String[] here because its length is read.
                if (choiceLabels.length == 0) {
                    Toast.makeText(
                            host.getHostActivity(),
                            R.string.ddm_layout_item_picker_error_no_item,
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    ChoiceDialogFragment choiceDialog = new ChoiceDialogFragment();
                    int selected = selectionItem.selectedIndex;
                    String[] items = choiceLabels;
                    // Item clicks go to a MultiTargetDialogListener of kind 4 holding the same
                    // item and labels, and the item's current selectedIndex is shown checked.
                    MultiTargetDialogListener choiceListener = new MultiTargetDialogListener(4, selectionItem, items);
                    choiceDialog.items = items;
                    choiceDialog.checkedItem = selected;
                    choiceDialog.itemClickListener = choiceListener;
                    choiceDialog.mode = ChoiceDialogFragment.Mode.SINGLE_CHOICE_ITEMS;
                    choiceDialog.itemsEnabled = true;
                    // The host activity must be an AppCompatActivity; the dialog is added under
                    // the tag tag_dialog_items.
                    choiceDialog.show(
                            ((AppCompatActivity) host.getHostActivity()).getSupportFragmentManager(),
                            "tag_dialog_items"
                    );
                }
                break;
        }
    }
}
