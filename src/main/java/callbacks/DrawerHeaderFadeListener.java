/*
 * Ties the header of the navigation view to the collapsing drawer's position. The target must be a
 * NavigationDrawerController, whose activity receives the alpha.
 */
package callbacks;

import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import app.navigation.NavigationDrawerController;

/**
 * Kind 8: the collapsing drawer fades the header of the navigation view in as it opens.
 */
public final class DrawerHeaderFadeListener implements SlidingPaneLayout.PanelSlideListener {
    public final int kind;
    public final Object target;

    public DrawerHeaderFadeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The slide offset runs from 0 closed to 1 open, so a drawer halfway open gives a header alpha
     * of 0.5.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        ((NavigationDrawerController) target).activity.setHeaderAlpha(slideOffset);
    }

    /**
     * Opened and closed set the exact end values, so the header ends fully shown or hidden even if
     * the last slide offset stopped short of them.
     */
    @Override
    public void onPanelOpened(View panel) {
        ((NavigationDrawerController) target).activity.setHeaderAlpha(1.0F);
    }

    @Override
    public void onPanelClosed(View panel) {
        ((NavigationDrawerController) target).activity.setHeaderAlpha(0.0F);
    }
}
