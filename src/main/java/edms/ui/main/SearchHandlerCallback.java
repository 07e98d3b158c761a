/*
 * Handles MESSAGE_SEARCH on the document list's UI handler by rebuilding the fragment's filter
 * from the search view's text and refreshing the content.
 */
package edms.ui.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltetec.didgah.edms.MainActivity;

import app.document.filter.DocumentFilter;

/**
 * Runs the search of a document list: a query searches the titles below the current folder, an
 * emptied query goes back to the folder's own list.
 */
public final class SearchHandlerCallback implements Handler.Callback {
    public final DocumentListFragment fragment;

    public SearchHandlerCallback(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages return false so the handler may deal with them; a detached fragment or a
        // destroyed view skips the search.
        if (msg.what != QueryTextListener.MESSAGE_SEARCH || fragment.getActivity() == null || fragment.binding == null)
            return false;
        MainActivity activity = (MainActivity) fragment.getActivity();
        String query = fragment.binding.searchView.getQuery().toString().trim();
        // A DocumentFilter whose enabled flag is false counts as a search already in place.
        boolean searching = fragment.documentFilter instanceof DocumentFilter && !fragment.documentFilter.enabled;
        if (TextUtils.isEmpty(query)) {
            // Nothing was searched, so the list stays as it is.
            if (!searching)
                return true;
            fragment.documentFilter = null;
        } else {
            // Without a current staff no filter is built and the list is left as it is.
            if (activity.currentStaff == null)
                return true;
            DocumentFilter filter = new DocumentFilter(fragment.currentFolder, 1, activity.currentStaff.encId);
            filter.title = query;
            fragment.documentFilter = filter;
        }
        // Both branches reach here with a null filter or the new title filter, then the content is
        // refreshed.
        fragment.isReloadRequested = true;
        fragment.refreshContent(fragment.getConfigurationHandler());
        return true;
    }
}
