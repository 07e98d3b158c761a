/*
 * Holds one inflated breadcrumb row, looking up its title and icon views once at construction so
 * binding code can reuse them, and keeps the adapter that created it.
 */
package com.jaltetec.didgah.breadcrumb;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;
import com.jaltetec.didgah.edms.R;

/**
 * One folder of the breadcrumb trail: its title and the separator icon before it.
 */
public final class BreadcrumbViewHolder extends RecyclerView.ViewHolder {
    public final SearchConditionAdapter adapter;
    public final TextView title;
    public final ImageView icon;

    public BreadcrumbViewHolder(SearchConditionAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Both ids must exist in the inflated layout; otherwise findViewById returns null and
        // these fields stay null.
        title = view.findViewById(R.id.list_item_breadcrumb__text_view_title);
        icon = view.findViewById(R.id.list_item_breadcrumb__image_view_icon);
    }
}
