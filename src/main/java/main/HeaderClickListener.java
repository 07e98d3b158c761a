/*
 * onClick asks the activity to toggle its staff list without reading kind or the clicked view, so
 * both header views behave alike.
 */
package main;

import android.view.View;

import com.jaltetec.didgah.edms.MainActivity;

/**
 * The staff switcher (0) and the staff title (1) of the drawer header open or close the staff
 * list.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public HeaderClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.toggleStaffList();
    }
}
