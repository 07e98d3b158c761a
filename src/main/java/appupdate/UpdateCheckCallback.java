/*
 * Checks for a newer app version and shows the update dialog when one exists. start reads the
 * installed version code and hands AppUpdateInfo a fresh callback tied to the activity.
 * onUpdateInfo shows the dialog only when the activity can still take a fragment transaction and
 * no update dialog is already present. The dialog gets the update info in its arguments and a
 * PendingUpdate on its field.
 */
package appupdate;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import app.async.AsyncOperationException;

import com.jaltetec.didgah.common.ui.BaseActivity;

import pending.PendingUpdate;

/**
 * The activity base's update check: a newer version is offered in the update dialog.
 */
public final class UpdateCheckCallback implements UpdateCallback {
    public static final String TAG_UPDATE_DIALOG = "tag_dialog_app_update";

    public final BaseActivity activity;

    public UpdateCheckCallback(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the check for the installed version: at most every 8 hours, unless forced.
     */
    public static void start(BaseActivity activity, boolean force) {
        // The installed version code is read from the app's own package info and passed on, so the
        // check compares against the build actually running.
        try {
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            AppUpdateInfo.checkUpdate(activity.getApplication(), new UpdateCheckCallback(activity), versionCode, force);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UpdateCheckCallback.start()", e.getMessage(), e);
        }
    }

    @Override
    public void onUpdateInfo(AppUpdateInfo updateInfo) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Nothing to offer, or the activity can no longer show a dialog, or it shows one already.
        if (updateInfo == null || !updateInfo.hasNewVersion || activity.isFinishing()
                || fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(TAG_UPDATE_DIALOG) != null) {
            return;
        }
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        Bundle arguments = new Bundle();
        // The info travels in the arguments Bundle under key_app_update, so AppUpdateInfo has to
        // be Serializable for putSerializable to accept it.
        arguments.putSerializable("key_app_update", updateInfo);
        dialog.setArguments(arguments);
        dialog.pendingUpdate = new PendingUpdate(updateInfo, activity);
        dialog.show(fragmentManager, TAG_UPDATE_DIALOG);
    }

    /**
     * A failed check is only logged; the next one runs once the 8 hours have passed.
     */
    @Override
    public void onExceptionOccurred(int id, AsyncOperationException e) {
        Log.e("UpdateCheckCallback.onExceptionOccurred()", e.getMessage(), e);
    }
}
