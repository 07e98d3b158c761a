/*
 * Holds four row views given by the caller as plain View references. Nothing is looked up here, so
 * users cast each view to its real type.
 */
package databinding;

import android.view.View;

/**
 * Views of a list_item_document row: the icon, the number line (details), the folder path line
 * (location) and the title.
 */
public final class ListItemDocumentBinding {
    public final View iconView;
    public final View detailsView;
    public final View locationView;
    public final View titleView;

    public ListItemDocumentBinding(View iconView, View detailsView, View locationView, View titleView) {
        this.iconView = iconView;
        this.detailsView = detailsView;
        this.locationView = locationView;
        this.titleView = titleView;
    }
}
