/*
 * Holds the description text and remove button of one condition row; SearchConditionAdapter sets
 * the text and attaches a ConditionItemClickListener to the button and to the whole row.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.edms.R;

public final class ConditionViewHolder extends RecyclerView.ViewHolder {
    public final TextView descriptionText;
    public final ImageButton removeButton;

    public ConditionViewHolder(final View view) {
        super(view);

        descriptionText = view.findViewById(R.id.list_item_ddm_search_condition__text_view_description);
        removeButton = view.findViewById(R.id.list_item_ddm_search_condition__button_remove);
    }
}
