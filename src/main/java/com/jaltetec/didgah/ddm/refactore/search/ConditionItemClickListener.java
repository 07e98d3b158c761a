/*
 * Handles taps on one row of the condition list: type 0 is the row's remove button, and any other
 * type is a tap on the row itself. Removal deletes the item both from the group's conditions or
 * conditionGroups list and from the adapter's display list, so model and screen stay in step, then
 * lets the owning group screen refresh its operation buttons. A row tap opens an editor for the
 * item, ConditionEditFragment for a condition and GroupConditionFragment for a nested group, and
 * adds it to the back stack.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.jaltetec.didgah.common.ui.MultiTargetHandler;
import com.jaltetec.didgah.edms.R;

public final class ConditionItemClickListener implements View.OnClickListener {
    public final SearchConditionAdapter adapter;
    public final ConditionViewHolder holder;
    public final int type;

    public ConditionItemClickListener(SearchConditionAdapter adapter, ConditionViewHolder holder, int type) {
        this.type = type;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A row that is being removed has no position any more: a second tap on it does nothing.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        switch (type) {
            case 0:
                // For type 0 adapters, items is the list the rows are drawn from.
                ArrayList<SearchItem> searchItems = (ArrayList<SearchItem>) adapter.items;

                int adapterPosition = holder.getAdapterPosition();
                ConditionGroup conditionGroup = (ConditionGroup) adapter.conditionGroup;
                if (conditionGroup != null) {
                    SearchItem searchItem = searchItems.get(adapterPosition);
                    if (searchItem instanceof Condition) {
                        Condition condition = (Condition) searchItem;
                        if (conditionGroup.conditions != null) {
                            // Removal from the model list matches by equals; the display list
                            // below is trimmed by position.
                            conditionGroup.conditions.remove(condition);
                        }
                    } else if (searchItem instanceof ConditionGroup) {
                        ConditionGroup innerConditionGroup = (ConditionGroup) searchItem;
                        if (conditionGroup.conditionGroups != null) {
                            conditionGroup.conditionGroups.remove(innerConditionGroup);
                        }
                    }
                }

                // Taken out of the display list after the model, then RecyclerView is told the row
                // at that position is gone.
                searchItems.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);

                // In condition-list mode the breadcrumbs field holds a MultiTargetHandler whose target
                // is a GroupConditionFragment. That fragment refreshes its AND/OR buttons after
                // each removal.
                MultiTargetHandler listenerHolder = (MultiTargetHandler) adapter.breadcrumbs;
                if (listenerHolder != null) {
                    ((GroupConditionFragment) listenerHolder.target).updateOperationRadioButtons();
                }
                break;
            default:
                ConditionGroup parentConditionGroup = (ConditionGroup) adapter.conditionGroup;
                ArrayList<SearchItem> items = (ArrayList<SearchItem>) adapter.items;
                RecyclerView.ViewHolder rowHolder = holder;

                // The row's context is the hosting activity, which supplies the fragment manager.
                FragmentActivity fragmentActivity = (FragmentActivity) rowHolder.itemView.getContext();
                if (fragmentActivity != null) {
                    SearchItem item = items.get(holder.getAdapterPosition());
                    if (item instanceof Condition) {
                        Condition condition = (Condition) item;
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        int containerId = R.id.activity_ddm_search__fragment_container;
                        Fragment fragment = new ConditionEditFragment();
                        Bundle bundle = new Bundle();
                        // The editor receives the tapped condition and its group, and its add
                        // action writes the changes into them.
                        bundle.putSerializable("key_condition", condition);
                        bundle.putSerializable("key_parent_condition_group", parentConditionGroup);
                        fragment.setArguments(bundle);
                        // Replacing the search container and adding to the back stack makes a back
                        // press return to this list.
                        transaction.replace(containerId, fragment, null);


                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else if (item instanceof ConditionGroup) {
                        ConditionGroup innerConditionGroup = (ConditionGroup) item;
                        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        int containerId = R.id.activity_ddm_search__fragment_container;
                        // The tapped group opens in its own screen, with the group holding this
                        // list passed as its parent.
                        Fragment fragment = GroupConditionFragment.newInstance(innerConditionGroup, parentConditionGroup);
                        transaction.replace(containerId, fragment, null);

                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                }
                break;
        }

    }
}
