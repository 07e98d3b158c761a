/*
 * A FrameLayout whose code and XML constructors pass straight to the superclass; it adds no
 * behaviour of its own.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content frame of the main screen.
 */
public class KeyboardListenerFrameLayout extends FrameLayout {

    public KeyboardListenerFrameLayout(Context context) {
        super(context);
    }

    public KeyboardListenerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
