/*
 * Pairs a RecyclerView with an outside TextView that stands in for an empty list. The owner sets
 * that view, may change its text, and must call updateEmptyView whenever the adapter's contents or
 * the wanted visibility change, since nothing here watches the adapter.
 */
package com.jaltetec.didgah.customrecyclerview.emptyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows a text of its own instead of an empty list.
 */
public class EmptyRecyclerView extends RecyclerView {

    /**
     * Null until setEmptyView is called; setEmptyViewText and updateEmptyView then do nothing.
     */
    public TextView emptyView;

    public EmptyRecyclerView(Context context) {
        this(context, null);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public void setEmptyViewText(String text) {
        if (emptyView != null)
            emptyView.setText(text);
    }

    /**
     * The text shows only when the list is empty and shown is true.
     */
    public void updateEmptyView(boolean shown) {
        if (emptyView == null)
            return;
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(shown && empty ? View.VISIBLE : View.GONE);
    }
}
