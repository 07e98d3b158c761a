package com.jaltetec.didgah.ddm.refactore.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.p1_2;

import u4.IdRes;

/**
 * Row showing the description of one condition or nested group, with a remove button.
 */
public final class ConditionViewHolder extends p1_2 {
    public final TextView descriptionText;
    public final ImageButton removeButton;

    public ConditionViewHolder(final View view) {
        super(view);

        descriptionText = view.findViewById(IdRes.list_item_ddm_search_condition__text_view_description);
        removeButton = view.findViewById(IdRes.list_item_ddm_search_condition__button_remove);
    }
}
