/*
 * Debounces search-view input into MESSAGE_SEARCH messages on the fragment's uiHandler, which
 * SearchHandlerCallback turns into a search.
 */
package edms.ui.main;

import androidx.appcompat.widget.SearchView;

import util.ViewUtils;

/**
 * The search view of a document list: a changed query is searched once typing pauses, a
 * submitted one at once. It is also the list's folder tree callback.
 */
public final class QueryTextListener extends FolderCallback implements SearchView.OnQueryTextListener {

    public static final int MESSAGE_SEARCH = 1;
    public static final long SEARCH_DELAY = 500L;

    public QueryTextListener(DocumentListFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ViewUtils.hideKeyboard(fragment.getActivity());
        // Removing a pending message first means a submit right after typing runs one search, not
        // two.
        fragment.uiHandler.removeMessages(MESSAGE_SEARCH);
        fragment.uiHandler.sendEmptyMessage(MESSAGE_SEARCH);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.uiHandler.removeMessages(MESSAGE_SEARCH);
        // Each keystroke restarts the 500 ms wait: typing a, b, c 200 ms apart sends one message,
        // 500 ms after c.
        fragment.uiHandler.sendEmptyMessageDelayed(MESSAGE_SEARCH, SEARCH_DELAY);
        return true;
    }
}
