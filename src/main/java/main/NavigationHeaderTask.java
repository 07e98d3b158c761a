/*
 * A Runnable that fills the MainActivity's drawer header. Kind 1 looks up the header's switcher,
 * avatar, title and user name views into activity fields. Kind 0 makes sure those fields are set
 * and then has setupHeader fill them. ConfigurationLoadCallback posts kind 0 after each
 * configuration, so it depends on the lookup here.
 */
package main;

import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

/**
 * Kind 1 finds the views of the drawer header; kind 0 fills them once the configuration is known.
 */
public final class NavigationHeaderTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public NavigationHeaderTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            NavigationView navigationView = (NavigationView) activity.binding.navigationView;
            // Without a navigation view or a header there is nothing to find, and the fields stay
            // as they were.
            if (navigationView == null || navigationView.getHeaderCount() == 0)
                return;
            activity.headerView = navigationView.getHeaderView(0);
            activity.staffSwitcherView = activity.headerView.findViewById(R.id.navigation_drawer_header__layout_switch_staff);
            activity.avatarTextView = (TextView) activity.headerView.findViewById(R.id.navigation_drawer_header__text_view_avatar);
            activity.titleView = (TextView) activity.headerView.findViewById(R.id.navigation_drawer_header__text_view_title);
            activity.userNameView = (TextView) activity.headerView.findViewById(R.id.navigation_drawer_header__text_view_user_name);
        } else {
            // The header views are found first when this runs before the kind 1 task.
            if (activity.titleView == null)
                new NavigationHeaderTask(activity, 1).run();
            // titleView stands for all the header views. If the lookup failed, or no staff is
            // current, the header is left unfilled.
            if (activity.titleView != null && activity.currentStaff != null)
                MainActivity.setupHeader(activity);
        }
    }
}
