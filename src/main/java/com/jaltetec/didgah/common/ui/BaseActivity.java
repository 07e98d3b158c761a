/*
 * Base for the app's activities. After creation it pads the content view by the window insets
 * through MultiTargetHandler kind 8, and it calls loadConfiguration, which by default calls
 * refresh, when the application is already ready. onResume and onPause keep the running flag and
 * the application's runningActivity pointing at the resumed activity. checkAccess turns a
 * configuration access result either into running an action or into an error dialog.
 */
package com.jaltetec.didgah.common.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.material.navigation.NavigationView;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.edms.R;

import appupdate.UpdateCheckCallback;
import config.AccessOperation;
import dialog.ServerErrorDialogFragment;
import util.ActionListener;

/**
 * The activity base: loads the configuration once the app is ready, guards operations with the
 * access results of the configuration and pads the content by the system insets.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True only between onResume and onPause; read through isRunning.
     */
    private boolean running;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        // Kind 8 selects MultiTargetHandler's activity branch, which casts its target to
        // BaseActivity, so the target here must be this activity.
        if (content != null)
            ViewCompat.setOnApplyWindowInsetsListener(content, new MultiTargetHandler(8, this));
        // When the application is not ready yet, this path does not call loadConfiguration.
        if (((BaseApplication) getApplication()).isReady())
            loadConfiguration();
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        ((BaseApplication) getApplication()).runningActivity = this;
        // Offers a newer version; the check itself runs at most every 8 hours.
        UpdateCheckCallback.start(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        BaseApplication application = (BaseApplication) getApplication();
        // The field is cleared only while it still points at this activity, so a reference already
        // set by another activity is left alone.
        if (application.runningActivity == this)
            application.runningActivity = null;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Called once the app is ready (signed in); the default refreshes the screen.
     */
    public void loadConfiguration() {
        // Subclasses that override loadConfiguration without calling super skip this refresh.
        refresh();
    }

    /**
     * Empty by default; subclasses override it to reload their content.
     */
    public void refresh() {
    }

    /**
     * Pads the navigation header by the status bar.
     */
    public static void prepareNavigationView(android.app.Activity activity, NavigationView navigationView) {
        if (navigationView == null || navigationView.getHeaderCount() == 0)
            return;
        View header = navigationView.getHeaderView(0);
        // Only a NavigationDrawerBackgroundLayout header is handled, because kind 9 falls into the
        // handler's default branch, which casts the target to that type.
        if (header instanceof NavigationDrawerBackgroundLayout) {
            ViewCompat.setOnApplyWindowInsetsListener(header, new MultiTargetHandler(9, header));
            // Requests a fresh inset pass so the new listener runs even if the insets were already
            // dispatched.
            ViewCompat.requestApplyInsets(header);
        }
    }

    /**
     * With access the action runs (when given) and true is returned; without it a dialog tells
     * the user and false is returned.
     */
    public boolean checkAccess(Configuration.AccessResult accessResult, AccessOperation operation, ActionListener action) {
        if (Configuration.AccessResult.hasAccess(accessResult)) {
            // The action is optional; with null, the caller relies on the returned true alone.
            if (action != null)
                action.onAccessGranted();
            return true;
        }
        ServerErrorDialogFragment dialogFragment = new ServerErrorDialogFragment();
        dialogFragment.title = getString(R.string.error);
        // NOT_AVAILABLE gets its own message, and every other result without access shows the
        // access-denied text.
        dialogFragment.message = getString(accessResult == Configuration.AccessResult.NOT_AVAILABLE
                ? R.string.access_not_available : R.string.access_denied);
        dialogFragment.positiveButtonText = getString(R.string.ok);
        dialogFragment.show(getSupportFragmentManager(), "tag_dialog_no_access");
        return false;
    }
}
