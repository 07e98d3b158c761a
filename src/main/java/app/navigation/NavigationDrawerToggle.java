package app.navigation;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

import drawer.DrawerListener;
import graphics.ArrowDrawable;
import utils.ViewUtils;
import widget.ToolbarNavigationHelper;

public final class NavigationDrawerToggle implements DrawerListener {
    public final ArrowDrawable arrowDrawable;
    public final NavigationDrawerController controller;
    public final int openDescriptionRes = R.string.activity_main__navigation_drawer_open;
    public final int closeDescriptionRes = R.string.activity_main__navigation_drawer_close;
    public boolean indicatorShown = false;
    public final ToolbarNavigationHelper toolbarNavigation;

    public NavigationDrawerToggle(NavigationDrawerController controller, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.controller = controller;
        this.toolbarNavigation = new ToolbarNavigationHelper(toolbar);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.a_2(0, this));
        this.drawerLayout = drawerLayout;
        this.arrowDrawable = new ArrowDrawable(((Toolbar) this.toolbarNavigation.toolbar).getContext());
    }

    /**
     * Progress must be in 0 to 1. The mirror flag only changes at exactly 0 or 1, and the drawable
     * is only invalidated when the flag actually flips.
     */
    public void setArrowProgress(float f2) {
        ArrowDrawable drawerArrowDrawable = this.arrowDrawable;
        // flip the arrow once the drawer is fully open or fully closed
        if (f2 == 1.0f) {
            if (!drawerArrowDrawable.mirrored) {
                drawerArrowDrawable.mirrored = true;
                drawerArrowDrawable.invalidateSelf();
            }
        } else if (f2 == 0.0f && drawerArrowDrawable.mirrored) {
            drawerArrowDrawable.mirrored = false;
            drawerArrowDrawable.invalidateSelf();
        }
        drawerArrowDrawable.setProgress(f2);
    }

    @Override
    public void onDrawerClosed(View view) {
        setArrowProgress(0.0f);
        // Once the drawer is closed, the next click opens it, so the toolbar announces the open
        // description.
        this.toolbarNavigation.setNavigationDescription(this.openDescriptionRes);
    }

    @Override
    public void onDrawerOpened(View view) {
        // Opening leaves the arrow progress and description unchanged here. The activity handles
        // it.
        ViewUtils.onNavigationDrawerOpened((MainActivity) this.controller.activity);
    }

    @Override
    public void onDrawerSlide(float f2) {
        // Clamp, e.g. 1.2 becomes 1.0 and -0.1 becomes 0.0. This lets the exact 0 and 1 checks in
        // setArrowProgress match.
        setArrowProgress(Math.min(1.0f, Math.max(0.0f, f2)));
    }

    public final DrawerLayout drawerLayout;
}
