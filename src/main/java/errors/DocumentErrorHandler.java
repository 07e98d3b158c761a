/*
 * Always supplies a positive action, so the base helper labels the positive button retry instead
 * of ok.
 */
package errors;

import android.app.Activity;

import action.ErrorDialogAction;
import app.async.AsyncOperationException;
import errordialog.ErrorDialogHelper;

/**
 * Errors of the document list offer to load the list again.
 */
public class DocumentErrorHandler extends ErrorDialogHelper {

    @Override
    public ErrorDialogAction createPositiveAction(Activity activity, AsyncOperationException errorResponse) {
        return new ErrorDialogAction(0, activity);
    }
}
