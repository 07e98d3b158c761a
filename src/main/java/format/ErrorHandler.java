/*
 * Turns an AsyncOperationException into a log entry and, while the activity is still shown, a
 * dialog with one button. The dialog's message depends on the error's two flags.
 */
package format;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.async.AsyncOperationException;

import com.jaltetec.didgah.edms.R;

/**
 * Reports a failed request: logs it under the caller's tag and tells the user in a dialog, unless
 * the activity is gone.
 */
public class ErrorHandler {

    public void handleException(Activity activity, AsyncOperationException e, String tag) {
        Log.e(tag, e.getMessage(), e);
        // Logging comes first, so the failure is recorded even when no dialog can be shown to a
        // missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int message;
        // The flags are checked in order, so an error with both set shows the offline message, and
        // one with neither set shows the server message.
        if (e.isHttpError) {
            // Set only for the offline code: no request went out.
            message = R.string.error_handler__message_offline;
        } else if (e.isConnectionFailure) {
            message = R.string.error_handler__message_connection;
        } else {
            message = R.string.error_handler__message_server;
        }
        // The OK button has no listener; it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
