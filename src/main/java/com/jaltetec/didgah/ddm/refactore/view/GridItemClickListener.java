/*
 * Handles taps on a grid row: mode 0 removes the row, and any other mode opens it in a sub form.
 * Both read the row's live adapter position from the holder and act on the owner's visibleItems
 * and allItems.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;

import definition.FormMode;
import definition.DdmForm;
import item.GridRowItem;

public final class GridItemClickListener implements View.OnClickListener {
    public final int mode;
    public final GridItemViewHolder holder;

    public GridItemClickListener(GridItemViewHolder gridItemViewHolder, int i) {
        this.mode = i;
        this.holder = gridItemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // A row that is being removed has no position any more: a second tap on it does nothing.
        if (this.holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        switch (this.mode) {
            default: {
                int index = this.holder.getBindingAdapterPosition();
                GridLayoutItemView itemView = this.holder.owner;
                // The tapped position is kept in selectedIndex while the sub form opens, and reset
                // to -1 when no request could be built.
                itemView.selectedIndex = index;
                // Rows open in EDIT mode only when the grid is editable, otherwise in VIEW mode;
                // false means the row's defining layout is used, if it names one.
                DdmForm request = itemView.buildRequest(((GridRowItem) itemView.visibleItems.get(index)).row, false, itemView.editable ? FormMode.EDIT : FormMode.VIEW);
                if (request != null) {
                    itemView.host.openSubForm(request, itemView.model.fieldId);
                } else {
                    itemView.selectedIndex = -1;
                }
                return;
            }
            case 0: {

                int index = this.holder.getBindingAdapterPosition();

                GridLayoutItemView itemView = this.holder.owner;
                GridRowItem item = (GridRowItem) itemView.visibleItems.get(index);

                if (itemView.allItems != null) {

                    // Matching copies in allItems are marked State 3 rather than removed, so
                    // getValue still returns them. The constructor hides State 3 rows.
                    Iterator it = itemView.allItems.iterator();
                    while (it.hasNext()) {

                        GridRowItem other = (GridRowItem) it.next();
                        // A match is the same item or one with the same non-null PrimaryKey; a row
                        // without a key matches only itself.
                        if (other == item || (item.row.PrimaryKey != null && TextUtils.equals(other.row.PrimaryKey, item.row.PrimaryKey))) {

                            other.row.State = 3;
                        }
                    }
                }

                // The removal and the notify call must use the same index so the adapter animates
                // the right row and shifts the ones after it.
                itemView.visibleItems.remove(index);

                itemView.itemAdapter.notifyItemRemoved(index);
                return;
            }
        }
    }

}
