/*
 * Runnable that carries a kind and an untyped target; only kind 8 does anything, and for that kind
 * the target must be a MainFragment or the cast fails.
 */
package com.jaltetec.didgah.edms;

import androidx.appcompat.widget.SearchView;

/**
 * A posted task whose work kind picks. 8: the search view of the older main list is emptied and
 * loses the focus.
 */
public final class SearchResetTask implements Runnable {
    public final int kind;
    public final Object target;

    public SearchResetTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 8)
            return;
        MainFragment fragment = (MainFragment) target;
        // Without a binding the fragment has no view to reset, so the task does nothing.
        if (fragment.binding == null)
            return;
        SearchView searchView = fragment.binding.searchView;
        // The false argument clears the text without submitting it as a query.
        searchView.setQuery("", false);
        searchView.clearFocus();
    }
}
