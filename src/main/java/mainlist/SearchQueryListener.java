/*
 * Debounces search. Both callbacks first remove any pending search message, so only the latest
 * query fires. A change waits SEARCH_DELAY, while a submit hides the keyboard and sends at once.
 */
package mainlist;

import androidx.appcompat.widget.SearchView;

import com.jaltetec.didgah.edms.MainFragment;

import edms.ui.main.QueryTextListener;

import util.ViewUtils;

/**
 * The search view of the older main list: a changed query is searched once typing pauses, a
 * submitted one at once, through the fragment's handler.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainFragment fragment;

    public SearchQueryListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ViewUtils.hideKeyboard(fragment.getActivity());
        fragment.handler.removeMessages(QueryTextListener.MESSAGE_SEARCH);
        fragment.handler.sendEmptyMessage(QueryTextListener.MESSAGE_SEARCH);
        // Returning true tells the SearchView the event is handled, so it takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.handler.removeMessages(QueryTextListener.MESSAGE_SEARCH);
        fragment.handler.sendEmptyMessageDelayed(QueryTextListener.MESSAGE_SEARCH, QueryTextListener.SEARCH_DELAY);
        return true;
    }
}
