/*
 * Extends the AppCompat drawer toggle for the controller's mode 0. It passes the activity, drawer,
 * toolbar and the open and close description strings to the base class, and it hides the soft
 * keyboard each time the drawer finishes opening.
 */
package app.navigation;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltetec.didgah.edms.R;

import util.ViewUtils;

public final class NavigationDrawerToggle extends ActionBarDrawerToggle {
    public final NavigationDrawerController controller;
    public final DrawerLayout drawerLayout;

    public NavigationDrawerToggle(NavigationDrawerController controller, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.activity_main__navigation_drawer_open, R.string.activity_main__navigation_drawer_close);
        this.controller = controller;
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onDrawerOpened(View view) {
        // The base call runs first, so the indicator and its description still update before the
        // keyboard is hidden.
        super.onDrawerOpened(view);
        ViewUtils.hideKeyboard(this.controller.activity);
    }
}
