/*
 * Callers use openPane, closePane, isOpen and PanelSlideListener in terms of the navigation pane.
 * Each override calls the opposite superclass method, so the inversion stays inside this class,
 * and even the constructor's closePane ends in super.openPane. onMeasure puts back the navigation
 * pane's own width after the superclass has stretched it, and requestChildFocus undoes an early
 * opening caused by focus.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * The navigation drawer of tablets: a pane beside the content that opens and closes.
 * <p>
 * The navigation pane (first child) keeps its own width. The content (second child) slides over it and stops at its
 * start margin, leaving the collapsed navigation in view, or slides aside by the pane's width to show it all. Open,
 * opened and closed here mean the navigation pane; SlidingPaneLayout names them after the content pane, so they are
 * swapped. The slide offset already runs from 0, collapsed, to 1, shown.
 */
public class CollapsingNavigationDrawer extends SlidingPaneLayout {

    public CollapsingNavigationDrawer(Context context) {
        this(context, null);
    }

    public CollapsingNavigationDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsingNavigationDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // starts collapsed: before the first layout this only sets where that layout puts the content
        closePane();
    }

    /**
     * Outside touch mode SlidingPaneLayout lets focus taken before its first measure show the navigation pane (the
     * window's first focus lands in it); the drawer still starts collapsed.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Applies only outside touch mode and when isSlideable is false; in every other case the
        // superclass's handling stands.
        if (!isInTouchMode() && !isSlideable()) {
            closePane();
        }
    }

    /** Shows the navigation pane. */
    @Override
    public boolean openPane() {
        // In SlidingPaneLayout's terms, showing the navigation means closing the content pane.
        return super.closePane();
    }

    /** Collapses the navigation pane under the content. */
    @Override
    public boolean closePane() {
        // This is the inverse of openPane: opening the content pane covers the navigation.
        return super.openPane();
    }

    /** Whether the navigation pane shows, in full or while sliding. */
    @Override
    public boolean isOpen() {
        // Negated because the superclass reports on the content pane.
        return !super.isOpen();
    }

    @Override
    public void setPanelSlideListener(final PanelSlideListener listener) {
        // A null listener is passed on as null. Otherwise the wrapper forwards the slide offset
        // unchanged and swaps the opened and closed callbacks.
        super.setPanelSlideListener(listener == null ? null : new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                listener.onPanelSlide(panel, slideOffset);
            }

            @Override
            public void onPanelOpened(View panel) {
                listener.onPanelClosed(panel);
            }

            @Override
            public void onPanelClosed(View panel) {
                listener.onPanelOpened(panel);
            }
        });
    }

    /** SlidingPaneLayout stretches each pane to the full width when they overlap; the navigation pane keeps its own. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View navigation = getChildAt(0);
        // Only a positive fixed width from the layout params is restored. MATCH_PARENT and
        // WRAP_CONTENT are negative constants, and these, like 0, keep the superclass's
        // measurement.
        if (navigation != null && navigation.getLayoutParams().width > 0) {
            // Measured again after super so the stretched width is replaced, while the height
            // stays what super measured.
            navigation.measure(MeasureSpec.makeMeasureSpec(navigation.getLayoutParams().width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(navigation.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }
}
