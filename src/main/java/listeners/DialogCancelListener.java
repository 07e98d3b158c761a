/*
 * Holds a kind and an untyped target, both chosen at construction. onCancel casts the target
 * according to the kind, so the two must match or the cast fails.
 */
package listeners;

import android.content.DialogInterface;

import appupdate.UpdateDialogFragment;

/**
 * The app's dialog cancel listener; kind 2 hands the cancel to the update dialog fragment.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Any kind other than 2 lets the cancel pass without effect.
        if (kind == 2) {
            ((UpdateDialogFragment) target).onCancel(dialog);
        }
    }
}
