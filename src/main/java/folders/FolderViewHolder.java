/*
 * Holds the views of a folder row, looked up once when the holder is created, together with the
 * activity that hosts the list.
 */
package folders;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.edms.R;

import holders.ListItemFolderBinding;
import lists.RecyclerHolder;

/**
 * A folder row of a document list.
 */
public final class FolderViewHolder extends RecyclerHolder {
    public final ListItemFolderBinding binding;
    public final FragmentActivity activity;

    public FolderViewHolder(View itemView, FragmentActivity activity) {
        super(itemView);
        this.activity = activity;
        // Each view is found by id and cast to its expected type; a layout whose views differ
        // fails here with a ClassCastException.
        this.binding = new ListItemFolderBinding(itemView,
                (ImageView) itemView.findViewById(R.id.list_item_folder__image_view_icon),
                (LabelTextView) itemView.findViewById(R.id.list_item_folder__text_view_folder_count),
                (ContentTextView) itemView.findViewById(R.id.list_item_folder__text_view_name));
    }
}
