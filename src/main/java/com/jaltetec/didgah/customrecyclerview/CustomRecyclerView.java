/*
 * Builds its own view tree in code: a SwipeRefreshLayout holding an EmptyRecyclerView, plus a
 * centred empty text and a centred progress bar, all stacked in this frame. The rows live in the
 * items list and are drawn by ItemAdapter, which asks the ListListener for view types, holders,
 * binding and clicks. Paging runs through listState. A pull resets the page to 1 and calls
 * onRefresh, and reaching the last row advances the page and calls loadPage. The caller answers
 * with setItems, which replaces or extends the items and clears loading. The adapter calls the
 * listener without a null check, so it must be set before any rows exist.
 */
package com.jaltetec.didgah.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltetec.didgah.customrecyclerview.emptyrecyclerview.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import listing.ListListener;
import lists.RecyclerHolder;
import state.ListState;

/**
 * A paged list with pull to refresh, a loading indicator and a text for an empty list. The rows
 * and the loading of pages come from its ListListener.
 */
public class CustomRecyclerView extends FrameLayout {

    public final SwipeRefreshLayout swipeRefreshLayout;
    public final EmptyRecyclerView emptyRecyclerView;
    public final ProgressBar progressBar;
    /**
     * Shared paging state: the refresh and scroll listeners read it, and setItems, showLoading,
     * stopLoading and setPageNumber change it.
     */
    public ListState listState = new ListState();
    /**
     * Raw list; positions passed to the listener index into it, and getItems hands out this same
     * list, not a copy.
     */
    private final ArrayList items = new ArrayList();
    private final ItemAdapter adapter = new ItemAdapter();
    private ListListener listener;
    /**
     * When false, scrolling to the end never asks for another page.
     */
    private boolean pagingEnabled;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        emptyRecyclerView = new EmptyRecyclerView(context);
        emptyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyRecyclerView.setAdapter(adapter);
        swipeRefreshLayout.addView(emptyRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // Added after the refresh layout, so it draws on top of the list.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyRecyclerView.setEmptyView(emptyView);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // While listState.enabled is false, the pull is refused and the spinner is turned off
            // at once, since no answer will come to stop it.
            if (listener != null && listState.enabled) {
                // Page 1 makes the next setItems replace the list instead of appending to it.
                listState.pageNumber = 1;
                listener.onRefresh();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The next page is asked for once the last row shows.
        emptyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires only at the last row, e.g. with 20 items once position 19 shows. loading
                // blocks a second request until setItems or stopLoading clears it.
                if (listener == null || !pagingEnabled || !listState.enabled || !listState.hasMore || listState.loading
                        || layoutManager.findLastVisibleItemPosition() < items.size() - 1)
                    return;
                listState.loading = true;
                // The page is advanced before the call, so loadPage receives the new number, e.g.
                // 2 after the first page.
                listState.pageNumber++;
                listener.loadPage(listState.pageNumber);
            }
        });
    }

    public ListListener getCustomRecyclerViewListener() {
        return listener;
    }

    public void setCustomRecyclerViewListener(ListListener listener, boolean pagingEnabled) {
        this.listener = listener;
        this.pagingEnabled = pagingEnabled;
    }

    public RecyclerView getRecyclerView() {
        return emptyRecyclerView;
    }

    public List getItems() {
        return items;
    }

    public void setPageNumber(int pageNumber) {
        listState.pageNumber = pageNumber;
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * The indicator shows in place of an empty list; a filled list keeps showing.
     */
    public void showLoading() {
        // Setting loading keeps scrolling from asking for another page meanwhile.
        listState.loading = true;
        emptyRecyclerView.updateEmptyView(false);
        progressBar.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void stopLoading() {
        listState.loading = false;
        progressBar.setVisibility(View.GONE);
    }

    public void clear() {
        items.clear();
        // listState is left unchanged, so paging carries on from the current page number.
        adapter.notifyDataSetChanged();
    }

    /**
     * The first page replaces the list, later pages are added to it; null adds nothing. hasMore
     * tells whether another page may follow.
     */
    public void setItems(List newItems, boolean hasMore, boolean scrollToTop) {
        // pageNumber has already been advanced by scrolling or reset by a pull; both 0 and 1 count
        // as the first page.
        if (listState.pageNumber <= 1)
            items.clear();
        if (newItems != null)
            items.addAll(newItems);
        adapter.notifyDataSetChanged();
        // A null list always sets hasMore to false, whatever the caller passed, so paging stops
        // after it.
        listState.hasMore = hasMore && newItems != null;
        listState.loading = false;
        // From the first answer on, pulls to refresh and paging are allowed.
        listState.enabled = true;
        progressBar.setVisibility(View.GONE);
        emptyRecyclerView.updateEmptyView(true);
        if (scrollToTop)
            emptyRecyclerView.scrollToPosition(0);
    }

    private final class ItemAdapter extends RecyclerView.Adapter<RecyclerHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The listener is called without a null check, so it must be set before the list has
            // rows.
            return listener.getItemType(position);
        }

        @NonNull
        @Override
        public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final RecyclerHolder holder = listener.createViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                // A holder that is being removed reports NO_POSITION, and its clicks are dropped.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onItemClicked(holder.getAdapterPosition(), false);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
            // Passes the view type again so the listener doesn't have to look it up.
            listener.onBindViewHolder(holder, position, getItemViewType(position));
        }
    }
}
