/*
 * Static factory for message bars; nothing is shown until the caller calls show().
 */
package ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds the app's message bars.
 */
public final class SnackbarHelper {

    private SnackbarHelper() {
    }

    /**
     * A long-lasting snackbar with the given text on the given view; the caller shows it.
     */
    public static Snackbar make(int resId, View view) {
        // resId is a string resource, and Snackbar searches up from view for a parent to attach
        // to.
        return Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
    }
}
