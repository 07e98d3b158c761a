/*
 * Click handler for an error dialog's button, whose behavior is chosen by kind.
 */
package callback;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Kind 1 closes the activity behind a dialog that leaves nothing to do there.
 */
public final class ErrorDialogCallback implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ErrorDialogCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other kind does nothing beyond the dialog's own dismissal; for kind 1 the target
        // must be an Activity or the cast throws.
        if (kind == 1)
            ((Activity) target).finish();
    }
}
