/*
 * Drives the navigation drawer through one of two widgets chosen by mode: a DrawerLayout when mode
 * is 0, and a CollapsingNavigationDrawer for any other value. setup takes the widget from the
 * ActivityMainBinding, stores it in drawerView, and wires its listeners and the action bar.
 * onBackPressed, toggleDrawer and showContent then cast and call drawerView with no null check, so
 * they rely on setup having stored a non-null view. Only closeDrawer returns early on null. In
 * mode 0, open and close events also reach a NavigationDrawerToggle.
 */
package app.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import binding.ActivityMainBinding;
import callbacks.DrawerHeaderFadeListener;

import com.jaltetec.didgah.common.ui.CollapsingNavigationDrawer;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

import widget.BaseNavigationController;

public final class NavigationDrawerController extends BaseNavigationController {
    /**
     * Null until setup runs. It holds a DrawerLayout in mode 0 and a CollapsingNavigationDrawer
     * otherwise, and every cast in this class depends on that pairing.
     */
    public ViewGroup drawerView;
    // 0 drives a DrawerLayout, any other value a CollapsingNavigationDrawer
    public final int mode;

    /**
     * Valid only in mode 0, because drawerView is cast to DrawerLayout.
     */
    private boolean isSideMenuOpen() {
        return ((DrawerLayout) this.drawerView).isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only after closing an open drawer or pane. It returns false when the drawer
        // or pane was already shut, leaving the press to the caller.
        switch (this.mode) {
            case 0:
                if (!isSideMenuOpen()) {
                    return false;
                }
                ((DrawerLayout) this.drawerView).closeDrawers();
                return true;
            default:
                if (!((CollapsingNavigationDrawer) this.drawerView).isOpen()) {
                    return false;
                }
                ((CollapsingNavigationDrawer) this.drawerView).closePane();
                return true;
        }
    }

    @Override
    public void setup(final Toolbar toolbar, ActivityMainBinding fieldValue) {
        switch (this.mode) {
            case 0: {
                // In mode 0 the binding's view must itself be the DrawerLayout, or this cast
                // throws ClassCastException.
                DrawerLayout drawerLayout = (DrawerLayout) fieldValue.view;
                this.drawerView = drawerLayout;
                NavigationDrawerToggle navigationDrawerToggle = new NavigationDrawerToggle(this, this.activity, drawerLayout, toolbar);
                ((DrawerLayout) this.drawerView).addDrawerListener(navigationDrawerToggle);
                // Listeners only report later changes, so the arrow and the description are set
                // to match a drawer that is already open or closed.
                navigationDrawerToggle.syncState();
                return;
            }
            default: {
                // If the binding has no collapsing drawer, drawerView is set to null and no slide
                // listener is attached; closeDrawer is the only method that checks for that.
                SlidingPaneLayout collapsingDrawer = (CollapsingNavigationDrawer) fieldValue.collapsingDrawer;
                this.drawerView = collapsingDrawer;
                if (collapsingDrawer != null) {
                    collapsingDrawer.setPanelSlideListener(new DrawerHeaderFadeListener(8, this));
                }
                ActionBar actionBar = this.activity.getSupportActionBar();
                // Without an action bar, the menu icon is not set up.
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
                    actionBar.setHomeButtonEnabled(true);
                }
                return;
            }
        }
    }

    @Override
    public void toggleDrawer() {
        switch (this.mode) {
            case 0:
                if (isSideMenuOpen()) {
                    ((DrawerLayout) this.drawerView).closeDrawers();
                } else {
                    ((DrawerLayout) this.drawerView).openDrawer(GravityCompat.START);
                }
                return;
            default:
                // Open closes the pane, closed opens it.
                if (((CollapsingNavigationDrawer) this.drawerView).isOpen()) {
                    ((CollapsingNavigationDrawer) this.drawerView).closePane();
                } else {
                    ((CollapsingNavigationDrawer) this.drawerView).openPane();
                }
                return;
        }
    }

    public NavigationDrawerController(MainActivity mainActivity, int mode) {
        super(mainActivity);
        this.mode = mode;
    }

    @Override
    public void closeDrawer() {
        // Unlike the other methods, this copes with a call before setup, or with a non-zero mode
        // whose binding had no collapsing drawer.
        if (this.drawerView == null)
            return;
        if (this.mode == 0) {
            ((DrawerLayout) this.drawerView).closeDrawers();
        } else {
            ((CollapsingNavigationDrawer) this.drawerView).closePane();
        }
    }

    @Override
    public void showContent() {
        switch (this.mode) {
            // Only mode 1 fades the header in. Other non-zero modes use the collapsing drawer
            // elsewhere, but here they fall to the default case and do nothing.
            case 1: {
                MainActivity mainActivity = this.activity;
                // With the pane closed, the header is first made fully transparent, so the fade
                // runs from 0 to 1 over 200 ms. With the pane open, the fade starts from whatever
                // alpha the header already has.
                if (!((CollapsingNavigationDrawer) this.drawerView).isOpen()) {
                    mainActivity.setHeaderAlpha(0.0F);
                }
                View fadeView = mainActivity.headerView;
                if (fadeView != null) {
                    fadeView.animate().alpha(1.0F).setDuration(200L).start();
                }
                return;
            }
            default:
                return;
        }
    }
}
