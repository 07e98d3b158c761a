/*
 * One-shot global layout callback: once the decoration's header view has been laid out, it
 * detaches itself, asks the RecyclerView's parent to lay out again and reruns
 * updateHeaderTranslation with the captured position map.
 */
package app.stickyheader;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedHashMap;

/**
 * Listener to calculate offset after first build
 */
public final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickyHeaderDecoration decoration;
    public final LinkedHashMap<Integer, View> positions;

    public HeaderLayoutListener(StickyHeaderDecoration decoration, LinkedHashMap<Integer, View> positions) {
        this.decoration = decoration;
        this.positions = positions;
    }

    @Override
    public void onGlobalLayout() {
        if (this.decoration.headerView == null) {
            return;
        }

        // Removing itself first keeps it from running again on every later layout pass.
        this.decoration.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.decoration.getParentLayout().requestLayout();
        this.decoration.updateHeaderTranslation(this.positions);
    }
}
