/*
 * Abstract contract between the main activity and its navigation drawer; subclasses implement the
 * drawer's behaviour for the activity they are built with.
 */
package widget;

import androidx.appcompat.widget.Toolbar;

import binding.ActivityMainBinding;

import com.jaltetec.didgah.edms.MainActivity;

/**
 * Drives the navigation drawer of the main screen.
 */
public abstract class BaseNavigationController {
    public final MainActivity activity;

    public BaseNavigationController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * True when the back press closed the drawer.
     */
    public abstract boolean onBackPressed();

    /**
     * Receives the toolbar and the main screen's binding, fieldValue, for the drawer to be
     * attached to.
     */
    public abstract void setup(Toolbar toolbar, ActivityMainBinding fieldValue);

    public abstract void toggleDrawer();

    public abstract void closeDrawer();

    /**
     * Called once the header shows its content.
     */
    public abstract void showContent();
}
