/*
 * Row creation and binding are split. createViewHolder builds a holder for a view type, and
 * onBindViewHolder fills it for a position and the type that getItemType reports.
 */
package listing;

import android.view.ViewGroup;

import lists.RecyclerHolder;

/**
 * What a CustomRecyclerView asks of the screen that fills it: its rows, the next page, what a
 * click does and what an empty list says.
 */
public interface ListListener {

    RecyclerHolder createViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerHolder holder, int position, int itemType);

    /**
     * The row type of the item at the position.
     */
    int getItemType(int position);

    /**
     * A click on the item at the position; the list passes false.
     */
    void onItemClicked(int position, boolean m);

    /**
     * Loads the page with the given number (from 1).
     */
    void loadPage(int pageNumber);

    /**
     * The text shown when the list has no items.
     */
    String getEmptyText();

    /**
     * Pull to refresh.
     */
    void onRefresh();
}
