package app.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import binding.FieldValue;
import callbacks.DispatchingListener;

import com.jaltetec.didgah.common.ui.CollapsingNavigationDrawer;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.google.android.gms.internal.measurement.d5_2;

import widget.BaseNavigationController;
import widget.ToolbarNavigationHelper;

public final class NavigationDrawerController extends BaseNavigationController {
    public ViewGroup drawerView;
    // 0 drives a DrawerLayout, any other value a CollapsingNavigationDrawer
    public final int mode;

    /**
     * Valid only in mode 0, because drawerView is cast to DrawerLayout. Returns false when f finds
     * no view.
     */
    private boolean isSideMenuOpen() {
        View view = ((DrawerLayout) this.drawerView).f(8388611);
        return view != null && DrawerLayout.n(view);
    }

    @Override
    public boolean onBackPressed() {
        switch (this.mode) {
            case 0:
                if (!isSideMenuOpen()) {
                    return false;
                }
                ((DrawerLayout) this.drawerView).d();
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
    public void setup(final Toolbar toolbar, FieldValue fieldValue) {
        switch (this.mode) {
            case 0: {
                // Only mode 0 reaches here. The toggle must be added as a listener before the
                // initial sync below, so later slides and closes keep the icon in step.
                DrawerLayout drawerLayout = (DrawerLayout) fieldValue.view;
                this.drawerView = drawerLayout;
                NavigationDrawerToggle navigationDrawerToggle = new NavigationDrawerToggle(this, (MainActivity) this.activity, drawerLayout, toolbar);
                ((DrawerLayout) this.drawerView).a(navigationDrawerToggle);
                DrawerLayout toggleDrawerLayout = navigationDrawerToggle.drawerLayout;
                View drawer = toggleDrawerLayout.f(8388611);
                // Listeners only report later changes, so the arrow is set to match a drawer that
                // is already open (1) or closed (0).
                if (drawer != null && DrawerLayout.n(drawer)) {
                    navigationDrawerToggle.setArrowProgress(1.0f);
                } else {
                    navigationDrawerToggle.setArrowProgress(0.0f);
                }
                View currentDrawer = toggleDrawerLayout.f(8388611);
                // An open drawer gets the close description, because the next click closes it.
                int descriptionRes = (currentDrawer != null && DrawerLayout.n(currentDrawer))
                        ? navigationDrawerToggle.closeDescriptionRes
                        : navigationDrawerToggle.openDescriptionRes;
                ToolbarNavigationHelper toolbarNavigation = navigationDrawerToggle.toolbarNavigation;
                ((Toolbar) toolbarNavigation.toolbar).setNavigationIcon(navigationDrawerToggle.arrowDrawable);
                toolbarNavigation.setNavigationDescription(descriptionRes);
                return;
            }
            default: {
                SlidingPaneLayout collapsingDrawer = (CollapsingNavigationDrawer) fieldValue.collapsingDrawer;
                this.drawerView = collapsingDrawer;
                // With no collapsing drawer, no slide listener is attached, but drawerView is
                // still set to null.
                if (collapsingDrawer != null) {
                    collapsingDrawer.setPanelSlideListener(new DispatchingListener(8, this));
                }
                d5_2 actionBar = ((MainActivity) this.activity).m();
                // When m() returns null, the menu icon is not set up.
                if (actionBar != null) {
                    actionBar.V(true);
                    actionBar.W(R.drawable.ic_menu);
                    actionBar.Y();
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
                    ((DrawerLayout) this.drawerView).d();
                } else {
                    ((DrawerLayout) this.drawerView).r();
                }
                return;
            default:
                // Open closes the pane. Otherwise pane.E is set only when F is already true or
                // g(1.0F) returns true.
                if (((CollapsingNavigationDrawer) this.drawerView).isOpen()) {
                    ((CollapsingNavigationDrawer) this.drawerView).closePane();
                } else {
                    SlidingPaneLayout pane = (CollapsingNavigationDrawer) this.drawerView;
                    if (pane.F || pane.g(1.0F)) {
                        pane.E = true;
                    }
                }
                return;
        }
    }

    /**
     * Mode is fixed for the controller's lifetime. drawerView stays null until setup runs.
     */
    public NavigationDrawerController(MainActivity mainActivity, int mode) {
        super(mainActivity);
        this.mode = mode;
    }

    @Override
    public void showContent() {
        switch (this.mode) {
            // Only mode 1 does any work here. Every other value returns without changes.
            case 1: {
                MainActivity mainActivity = (MainActivity) this.activity;
                // The drawer offset is reset only while the pane is closed.
                if (!((CollapsingNavigationDrawer) this.drawerView).isOpen()) {
                    mainActivity.updateDrawerOffset(0.0F);
                }
                View fadeView = mainActivity.fadeView;
                if (fadeView != null) {
                    // Fades the view to fully opaque over 200 ms. Nothing is animated if fadeView
                    // is null.
                    fadeView.animate().alpha(1.0F).setDuration(200L).start();
                }
                return;
            }
            default:
                return;
        }
    }
}
