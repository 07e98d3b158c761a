/*
 * Turns a failed request into a logged error and a ServerErrorDialogFragment whose message and
 * buttons depend on the failure's flags; subclasses supply the retry action through
 * createPositiveAction.
 */
package errordialog;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import action.ErrorDialogAction;
import app.async.AsyncOperationException;
import dialog.ServerErrorDialogFragment;
import format.ErrorHandler;

import com.jaltetec.didgah.edms.R;

/**
 * Reports a failed request in a ServerErrorDialogFragment, which a screen finds again by its tag
 * after recreation. The positive and negative actions depend on the failure.
 */
public class ErrorDialogHelper extends ErrorHandler {

    @Override
    public void handleException(Activity activity, AsyncOperationException e, String tag) {
        // Logged every time, even when no dialog can be shown.
        Log.e(tag, e.getMessage(), e);
        // Only a FragmentActivity that is not finishing can host the dialog.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing())
            return;
        ServerErrorDialogFragment dialogFragment = new ServerErrorDialogFragment();
        dialogFragment.errorResponse = e;
        dialogFragment.title = activity.getString(R.string.error);
        // isHttpError is tested first, so a failure with both flags gets the offline message; with
        // neither it gets the server message.
        dialogFragment.message = activity.getString(e.isHttpError ? R.string.error_handler__message_offline
                : e.isConnectionFailure ? R.string.error_handler__message_connection : R.string.error_handler__message_server);
        dialogFragment.positiveAction = createPositiveAction(activity, e);
        // A positive action turns the button into retry; without one it reads ok.
        dialogFragment.positiveButtonText = activity.getString(dialogFragment.positiveAction != null ? R.string.retry : R.string.ok);
        dialogFragment.negativeAction = createNegativeAction(activity, e);
        // Without a negative action the negative text stays null.
        dialogFragment.negativeButtonText = dialogFragment.negativeAction != null
                ? activity.getString(R.string.dialog__negative_button_title_return) : null;
        dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "server_error_handler_tag_error_dialog");
    }

    /**
     * Null: the positive button only closes the dialog.
     */
    public ErrorDialogAction createPositiveAction(Activity activity, AsyncOperationException errorResponse) {
        return null;
    }

    /**
     * A connection that failed offers to go back; other failures have no negative button.
     */
    public static GoBackListener createNegativeAction(Activity activity, AsyncOperationException errorResponse) {
        // Static, so subclasses override only the positive side; a null response also yields no
        // negative action.
        if (errorResponse != null && (errorResponse.isHttpError || errorResponse.isConnectionFailure))
            return new GoBackListener(activity);
        return null;
    }
}
