/*
 * Holds the main activity layout's views, all set once in the constructor and final afterwards;
 * code using collapsingDrawer or navigationView has to check them for null first.
 */
package binding;

import android.view.View;

/**
 * The views of activity_main. The drawer and navigation view may be missing (tablet and phone
 * layouts differ); view is the root.
 */
public final class ActivityMainBinding {
    public final View root;
    public final View collapsingDrawer;
    public final View navigationView;
    public final View breadcrumbRecyclerView;
    public final View toolbar;
    public final View view;

    public ActivityMainBinding(View root, View collapsingDrawer, View navigationView, View breadcrumbRecyclerView, View toolbar, View view) {
        this.root = root;
        this.collapsingDrawer = collapsingDrawer;
        this.navigationView = navigationView;
        this.breadcrumbRecyclerView = breadcrumbRecyclerView;
        this.toolbar = toolbar;
        this.view = view;
    }
}
