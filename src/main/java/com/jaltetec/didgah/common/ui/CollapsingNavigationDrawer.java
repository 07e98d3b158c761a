package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * The navigation drawer of tablets: a pane beside the content that opens and closes.
 */
public class CollapsingNavigationDrawer extends SlidingPaneLayout {

    public CollapsingNavigationDrawer(Context context) {
        super(context);
    }

    public CollapsingNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingNavigationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
