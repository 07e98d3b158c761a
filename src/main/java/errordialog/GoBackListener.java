/*
 * Dialog button listener bound to one activity; which button was pressed is ignored.
 */
package errordialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The negative button of an error dialog: goes back from the screen that failed.
 */
public final class GoBackListener implements DialogInterface.OnClickListener {
    /**
     * The activity whose back navigation the button triggers.
     */
    public final Activity activity;

    public GoBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // As the back key: the activity's own onBackPressed (the main screen pops its breadcrumb there) hands on to
        // the OnBackPressedDispatcher.
        activity.onBackPressed();
    }
}
