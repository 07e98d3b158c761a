package ddm.fields;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.p1_2;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.SelectionItem;

import com.jaltetec.didgah.ddm.view.DdmFormView;

import dialogs.ChoiceDialogFragment;
import dialogs.ServerErrorDialogFragment;

import listing.ListItem;
import listing.ListState;

import filtering.ListFilter;

import ddm.StringRes;

// Click listener whose behaviour is chosen by kind: opening a single choice picker,
// forwarding a dialog button click, or selecting a list item.
public final class ActionClickListener implements View.OnClickListener {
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
        // Kind 0 opens a SingleSelectField picker, 1 and 2 forward a dialog button, 3 selects a
        // list item, and any other kind opens a SelectionItem picker.
        switch (this.kind) {
            case 1:
                // The forwarded listener gets which 0; with no listener the dialog is only
                // dismissed.
                if (this.extra != null) ((DialogInterface.OnClickListener) this.extra).onClick(((ChoiceDialogFragment) this.owner).alertDialog, 0);

                ((ChoiceDialogFragment) this.owner).alertDialog.dismiss();
                break;
            case 0:
                SingleSelectField _this1 = (SingleSelectField) this.owner;
                String[] choices = (String[]) this.extra;
                View hostView = (DdmFormView) _this1.host.target;
                // With no choices a toast is shown instead of an empty dialog.
                if (choices.length == 0) {
                    Toast.makeText(hostView.getContext(), StringRes.ddm_layout_item_picker_error_no_item, Toast.LENGTH_LONG).show();
                } else {
                    ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment();
                    int i = _this1.selectedIndex;
                    String[] items = choices;
                    // Kind 0 of ChoiceDialogListener writes the picked index and text back to this
                    // field.
                    ChoiceDialogListener l = new ChoiceDialogListener(0, _this1, items);
                    dialogFragment.items = items;
                    dialogFragment.checkedItem = i;
                    dialogFragment.itemClickListener = l;
                    dialogFragment.mode = ChoiceDialogFragment.Mode.SINGLE_CHOICE_ITEMS;
                    dialogFragment.itemsEnabled = true;
                    dialogFragment.show(
                            ((AppCompatActivity) hostView.getContext()).getSupportFragmentManager(),
                            "tag_dialog_items"
                    );
                }
                break;
            case 2:
                if (this.extra != null) ((DialogInterface.OnClickListener) this.extra).onClick(((ServerErrorDialogFragment) this.owner).alertDialog, 0);

                ((ServerErrorDialogFragment) this.owner).alertDialog.dismiss();
                break;
            case 3:
                ListState _this3 = (ListState) this.owner;
                p1_2 item = (ListItem) this.extra;
                ListFilter lf = _this3.filter;
                // Multi-select toggles and reports true. Single-select reports false only when the
                // selection changes, so tapping the selected item again does nothing.
                if (lf != null && lf.multiSelect) {
                    _this3.toggleSelection(item.c());
                    _this3.itemListener.onItemClick(item.c(), true);
                } else if (!_this3.hasSelection || _this3.selectedPosition != item.c()) {
                    _this3.clearSelection();
                    _this3.itemListener.onItemClick(item.c(), false);
                }
                break;
            default:
                SelectionItem _this4 = (SelectionItem) this.owner;
                String[] _items = (String[]) this.extra;
                // The keyboard is hidden before the picker opens; v may be null.
                if (v != null) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                TaggedDelegate host = _this4.host;
                if (_items.length == 0) {
                    Toast.makeText(
                            host.getHostActivity(),
                            StringRes.ddm_layout_item_picker_error_no_item,
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    ChoiceDialogFragment dialogFragment4 = new ChoiceDialogFragment();
                    int selected = _this4.selectedIndex;
                    String[] items4 = _items;
                    // Kind 4 takes the default branch, which maps the index to an option and calls
                    // onOptionSelected.
                    ChoiceDialogListener l4 = new ChoiceDialogListener(4, _this4, items4);
                    dialogFragment4.items = items4;
                    dialogFragment4.checkedItem = selected;
                    dialogFragment4.itemClickListener = l4;
                    dialogFragment4.mode = ChoiceDialogFragment.Mode.SINGLE_CHOICE_ITEMS;
                    dialogFragment4.itemsEnabled = true;
                    dialogFragment4.show(
                            ((AppCompatActivity) host.getHostActivity()).getSupportFragmentManager(),
                            "tag_dialog_items"
                    );
                }
                break;
        }
    }
}
