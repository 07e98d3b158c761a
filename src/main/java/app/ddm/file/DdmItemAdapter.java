/*
 * Feeds a grid field's visible rows to a RecyclerView. For viewType 2, each row becomes a
 * list_item_grid item whose form view is filled with a form built from that row by the grid view.
 * Counting and binding both read gridView's visibleItems, so positions always index that list. Any
 * other viewType yields zero items and throws if a holder is ever requested.
 */
package app.ddm.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.refactore.view.GridItemClickListener;
import com.jaltetec.didgah.ddm.refactore.view.GridItemViewHolder;
import com.jaltetec.didgah.ddm.refactore.view.GridLayoutItemView;
import com.jaltetec.didgah.edms.R;

import definition.FormMode;
import definition.DdmForm;
import item.GridRowItem;

// viewType 2: the rows of a grid field, each shown as an embedded form
public final class DdmItemAdapter extends RecyclerView.Adapter {
    /**
     * viewType fixes how gridView is cast throughout: 2 GridLayoutItemView. A mismatch throws
     * ClassCastException.
     */
    public final int viewType;
    public final Object gridView;

    public DdmItemAdapter(int viewType, Object gridView) {
        this.viewType = viewType;
        this.gridView = gridView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never reused
        // for a different row.
        switch (this.viewType) {
            case 2:
                return position;
            default:
                return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Switches on the adapter's own viewType, not the parameter, which here is just the row
        // position.
        switch (this.viewType) {
            case 2:
                GridLayoutItemView gridLayoutItemView = (GridLayoutItemView) gridView;
                return new GridItemViewHolder(gridLayoutItemView,
                        LayoutInflater.from(gridLayoutItemView.host.getHostActivity()).inflate(R.layout.list_item_grid, parent, false));
            default:
                throw new IllegalStateException("Unknown view type " + this.viewType);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 2:
                GridItemViewHolder itemViewHolder = (GridItemViewHolder) holder;
                View buttonRemove = itemViewHolder.removeButton;
                GridLayoutItemView layoutItemView = itemViewHolder.owner;
                // The remove button appears only while the grid view is editable, and only then
                // gets a listener, created with code 0.
                if (layoutItemView.editable) {
                    buttonRemove.setVisibility(View.VISIBLE);
                    buttonRemove.setOnClickListener(new GridItemClickListener(itemViewHolder, 0));
                } else {
                    buttonRemove.setVisibility(View.GONE);
                }
                // A fresh VIEW-mode form is built from the row on every bind, so a rebind shows
                // the row's current values.
                DdmForm result = layoutItemView.buildRequest(((GridRowItem) layoutItemView.visibleItems.get(position)).row, true, FormMode.VIEW);
                com.jaltetec.didgah.ddm.refactore.view.DdmFormView gridItemDdmFormView = itemViewHolder.formView;
                // Unlocks the embedded form view before handing it the new form and the host.
                gridItemDdmFormView.locked = false;
                gridItemDdmFormView.setDdmForm(result, layoutItemView.host);
                // A tap anywhere on the item goes to a listener created with code 1.
                itemViewHolder.itemView.setOnClickListener(new GridItemClickListener(itemViewHolder, 1));
                break;
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 2:
                // The count must match visibleItems, because onBindViewHolder indexes that list by
                // position.
                return ((GridLayoutItemView) gridView).visibleItems.size();
            default:
                return 0;
        }
    }
}
