package errordialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.activity.ComponentActivity;

/**
 * The negative button of an error dialog: goes back from the screen that failed.
 */
public final class ErrorDialogResult implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ErrorDialogResult(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity instanceof ComponentActivity)
            ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        else
            activity.onBackPressed();
    }
}
