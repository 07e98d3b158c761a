/*
 * Gives every server loader one lifecycle: start, an optional progress dialog, the request sent by
 * the subclass, then one of two final callbacks. Subclasses write only sendRequest, onSuccess and
 * onFailure; the Volley callbacks are final, so no override can skip the dialog handling.
 */
package network;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import dialog.ProgressDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Base of the loaders that ask the server for data: start() sends the request (sendRequest), and
 * the loader, passed to NetworkHelper as both listeners, gets the answer in onSuccess or the
 * failure in onFailure, on the main thread. A loader given a DismissMode shows a progress dialog
 * (with the message messageRes, when not 0) while it waits.
 */
public abstract class RequestLoader implements Response.Listener, Response.ErrorListener {

    /** Tag of the progress dialog a screen shows while a loader works. */
    public static final String PROGRESS_DIALOG_TAG = "tag_progress_dialog";

    public final Context context;
    public final DismissMode dismissMode;
    public final int messageRes;

    /**
     * Without a DismissMode no progress dialog is ever shown or hidden.
     */
    public RequestLoader(Context context) {
        this(context, null, 0);
    }

    public RequestLoader(Context context, DismissMode dismissMode, int messageRes) {
        this.context = context;
        this.dismissMode = dismissMode;
        this.messageRes = messageRes;
    }

    public final void start() {
        // The dialog needs the support fragment manager, so a plain Context or non-Fragment
        // Activity gets no dialog even with a DismissMode set.
        if (dismissMode != null && context instanceof FragmentActivity) {
            ProgressDialogFragment progressDialog = new ProgressDialogFragment();
            progressDialog.indeterminate = true;
            progressDialog.cancelable = false;
            if (messageRes != 0) {
                progressDialog.message = context.getString(messageRes);
            }
            progressDialog.show(((FragmentActivity) context).getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
        }
        sendRequest();
    }

    public abstract void sendRequest();

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Exception exception);

    @Override
    public final void onResponse(Object response) {
        // Only DISMISS_AUTOMATICALLY hides the dialog here; under any other mode the subclass or
        // screen must call hideProgress itself. Hiding comes before onSuccess, so the dialog is
        // gone even if onSuccess throws.
        if (dismissMode == DismissMode.DISMISS_AUTOMATICALLY && context instanceof Activity) {
            hideProgress((Activity) context);
        }
        onSuccess(response);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (dismissMode == DismissMode.DISMISS_AUTOMATICALLY && context instanceof Activity) {
            hideProgress((Activity) context);
        }
        // A VolleyError is an Exception, so subclasses receive it unwrapped through onFailure.
        onFailure(error);
    }

    /** Dismisses the progress dialog of the activity, when one is showing. */
    public static void hideProgress(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // Looked up by tag rather than kept in a field, so it also finds a dialog that another
        // loader of the same activity showed.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
        // dismissAllowingStateLoss does not throw when the activity has already saved its state,
        // which a late network answer can run into.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
