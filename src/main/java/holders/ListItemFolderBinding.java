/*
 * Groups a folder row's root view and its three child views in final fields, set once by the
 * constructor, so binding code can reach them directly.
 */
package holders;

import android.view.View;
import android.widget.ImageView;

import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;

/**
 * The views of list_item_folder: the icon (first), the folder count (second) and the name
 * (third).
 */
public final class ListItemFolderBinding {
    public final View root;
    public final ImageView first;
    public final LabelTextView second;
    public final ContentTextView third;

    public ListItemFolderBinding(View root, ImageView first, LabelTextView second, ContentTextView third) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
