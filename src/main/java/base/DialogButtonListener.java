package base;

import android.content.DialogInterface;

/**
 * A button handler of a MessageDialogFragment.
 */
public interface DialogButtonListener extends DialogInterface.OnClickListener {
}
