/*
 * A LinearLayout type whose only role is to be recognised by BaseActivity.prepareNavigationView;
 * both constructors pass straight to the superclass.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of the navigation drawer header; BaseActivity.prepareNavigationView pads it below the
 * status bar.
 */
public class NavigationDrawerBackgroundLayout extends LinearLayout {

    public NavigationDrawerBackgroundLayout(Context context) {
        super(context);
    }

    public NavigationDrawerBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
