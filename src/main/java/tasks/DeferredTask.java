/*
 * Handles a tap on the main screen's navigation drawer by turning the tapped item into a mode
 * switch or the settings screen.
 */
package tasks;

import android.content.Intent;
import android.view.MenuItem;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.preferences.EdmsSettingsActivity;

/**
 * Kind 14: runs the drawer item a MainActivity picked, once the drawer has closed.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final MenuItem menuItem;

    public DeferredTask(int kind, MainActivity activity, MenuItem menuItem) {
        this.kind = kind;
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void run() {
        // Any other kind, or an activity that is already finishing, does nothing, because the task
        // may run after the screen has begun to close.
        if (kind != 14 || activity.isFinishing())
            return;
        int itemId = menuItem.getItemId();
        // Mode 0 shows the available documents and mode 1 the recent ones; any other item id is
        // ignored.
        if (itemId == R.id.menu_navigation_drawer__item_available_documents) {
            activity.switchMode(0, false);
        } else if (itemId == R.id.menu_navigation_drawer__item_recent_documents) {
            activity.switchMode(1, false);
        } else if (itemId == R.id.menu_navigation_drawer__item_settings) {
            activity.startActivity(new Intent(activity, EdmsSettingsActivity.class));
        }
    }
}
