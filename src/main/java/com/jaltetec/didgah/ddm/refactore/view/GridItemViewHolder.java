/*
 * Holds one grid row's views, the nested form view that shows the row and its remove button, plus
 * the grid item that owns the list, which click listeners reach through owner.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.R;
import com.google.android.material.button.MaterialButton;

public final class GridItemViewHolder extends RecyclerView.ViewHolder {
    public final GridLayoutItemView owner;

    public final DdmFormView formView;

    public final MaterialButton removeButton;

    public GridItemViewHolder(GridLayoutItemView gridLayoutItemView, View view) {
        super(view);
        this.owner = gridLayoutItemView;

        this.formView = (DdmFormView) view.findViewById(R.id.list_item_grid__ddm_form_view);

        this.removeButton = (MaterialButton) view.findViewById(R.id.list_item_grid__button_remove);
    }

}
