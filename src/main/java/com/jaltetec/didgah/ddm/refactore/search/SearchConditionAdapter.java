/*
 * Drives a RecyclerView either over a condition group's entries or over a breadcrumb trail, so the
 * untyped fields are cast differently per mode. In type 0, items is the ArrayList of SearchItem
 * shown and conditionGroup the group they come from, and breadcrumbs may hold the
 * MultiTargetHandler that the remove listener uses. In the other mode, items is the MainActivity
 * used to inflate rows and breadcrumbs is the List of FolderNode, which popBreadcrumbsTo shortens.
 * Row clicks go to ConditionItemClickListener or HeaderClickListener.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

import folder.FolderNode;
import listeners.HeaderClickListener;
import com.jaltetec.didgah.breadcrumb.BreadcrumbViewHolder;

/**
 * One adapter serving two lists, chosen by type. 0 shows the conditions and nested groups of a
 * ConditionGroup; any other type shows a breadcrumb trail of FolderNode entries. What items and
 * breadcrumbs hold depends on type.
 */
public final class SearchConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int type;
    public final Object items;
    public final Object conditionGroup;
    public Object breadcrumbs;


    public SearchConditionAdapter(Object items, Object conditionGroup, Object breadcrumbs, int type) {
        this.type = type;
        this.items = items;
        this.conditionGroup = conditionGroup;
        this.breadcrumbs = breadcrumbs;
    }

    /**
     * An index of -1 drops the last crumb; an index before the last keeps crumbs 0 through index.
     * With 5 crumbs and index 1, positions 2 to 4 are cleared and notifyItemRangeRemoved(2, 3) is
     * sent. Indexes at or past the last crumb, or below -1, change nothing.
     */
    public void popBreadcrumbsTo(int index) {
        List<FolderNode> breadcrumbs = (List<FolderNode>) this.breadcrumbs;

        if (breadcrumbs == null || breadcrumbs.isEmpty())
            return;

        if (index == -1) {
            int itemPosition = breadcrumbs.size() - 1;
            breadcrumbs.remove(itemPosition);
            // After the removal the new size equals the position that was removed.
            notifyItemRemoved(breadcrumbs.size());
        } else if (index >= 0 && index < breadcrumbs.size() - 1) {
            int removedItemsLength = breadcrumbs.size() - index - 1;
            breadcrumbs.subList(index + 1, breadcrumbs.size()).clear();
            notifyItemRangeRemoved(index + 1, removedItemsLength);
        }

    }

    @Override
    public int getItemCount() {
        switch (type) {
            case 0:
                // A null list counts as empty.
                return ((ArrayList<SearchItem>) items) != null ? ((ArrayList<SearchItem>) items).size() : 0;
            default:
                List<FolderNode> breadcrumbs = (List<FolderNode>) this.breadcrumbs;
                return breadcrumbs == null ? 0 : breadcrumbs.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_ddm_search_condition, parent, false);
                return new ConditionViewHolder(view);
            default:
                // In breadcrumb mode items holds the activity, which serves as the inflation
                // context.
                final View breadcrumbView = LayoutInflater.from((MainActivity) items)
                        .inflate(R.layout.list_item_breadcrumb, parent, false);
                return new BreadcrumbViewHolder(this, breadcrumbView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case 0:
                ConditionViewHolder conditionViewHolder = (ConditionViewHolder) holder;
                ArrayList<SearchItem> searchItems = (ArrayList<SearchItem>) items;
                SearchItem searchItem = searchItems.get(position);

                ((MaterialCardView) conditionViewHolder.itemView).setChecked(true);

                conditionViewHolder.descriptionText.setText(searchItem.description);

                // New listeners are attached on each bind; they read the holder's position at
                // click time, so reused holders act on the right item.
                conditionViewHolder.removeButton.setOnClickListener(new ConditionItemClickListener(this, conditionViewHolder, 0));
                conditionViewHolder.itemView.setOnClickListener(new ConditionItemClickListener(this, conditionViewHolder, 1));
                break;
            default:
                RecyclerView.ViewHolder viewHolder = holder;
                BreadcrumbViewHolder rowHolder = (BreadcrumbViewHolder) viewHolder;
                final TextView title = rowHolder.title;
                final ImageView icon = rowHolder.icon;

                // The first crumb hides its icon, and every later crumb shows it.
                if (position == 0) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                }

                // The crumb is read through the holder's adapter, which is this adapter.
                FolderNode node = ((List<FolderNode>) rowHolder.adapter.breadcrumbs).get(position);
                title.setText(node.title);

                title.setOnClickListener(new HeaderClickListener(15, rowHolder));
                break;
        }


    }
}
