/*
 * Wraps a ProgressDialog in a DialogFragment so the fragment manager shows it and builds it again
 * when needed. Callers set title, message, style, indeterminate and cancelable before showing.
 * Each time onCreateDialog runs it copies them into a new ProgressDialog, so later changes to
 * these fields do not reach a dialog already built.
 */
package dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A progress dialog kept in a fragment. The settings may be set before the dialog exists; it is
 * built from them.
 */
public final class ProgressDialogFragment extends DialogFragment {
    public String title;
    public String message;
    public ProgressDialog progressDialog;
    public int progressStyle;
    public boolean indeterminate;
    public boolean cancelable = true;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(progressStyle);
        progressDialog.setIndeterminate(indeterminate);
        // The maximum is fixed at 100, so progress values are given as percentages.
        progressDialog.setMax(100);
        setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * True while the dialog is on screen; cancelling it is how a transfer is stopped.
     */
    public boolean isShowing() {
        // Stays false until onCreateDialog has built the dialog.
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Closes the dialog if it is shown.
     */
    public void dismissDialog(boolean allowStateLoss, boolean immediate) {
        if (!isAdded()) {
            return;
        }
        // allowStateLoss wins when both flags are true; with neither set, the plain asynchronous
        // dismiss is used.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else if (immediate) {
            dismissNow();
        } else {
            dismiss();
        }
    }
}
