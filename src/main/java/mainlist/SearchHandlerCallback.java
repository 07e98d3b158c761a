/*
 * A Handler callback that turns a search message into a folder filter change and a list refresh.
 * It reads the query from the fragment's search view, then either builds a DocumentFilter for it
 * or drops the current one. It then marks the list for refresh and reloads it with the fragment's
 * configuration.
 */
package mainlist;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.MainFragment;

import app.document.filter.DocumentFilter;

import edms.ui.main.QueryTextListener;

/**
 * Runs the search of the older main list: a query searches the titles below the current folder,
 * an emptied query goes back to the folder's own list. A filtered list takes no search.
 */
public final class SearchHandlerCallback implements Handler.Callback {
    public final MainFragment fragment;

    public SearchHandlerCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other messages, or a fragment that is detached or has no views, return false so the
        // message is left to other handling.
        if (msg.what != QueryTextListener.MESSAGE_SEARCH || fragment.getActivity() == null || fragment.binding == null)
            return false;
        // With search disabled, the message is consumed but nothing changes.
        if (!fragment.searchEnabled)
            return true;
        MainActivity activity = (MainActivity) fragment.getActivity();
        String query = fragment.binding.searchView.getQuery().toString().trim();
        if (TextUtils.isEmpty(query)) {
            // Nothing was searched, so the list stays as it is.
            if (!(fragment.folderFilter instanceof DocumentFilter))
                return true;
            fragment.folderFilter = null;
        } else {
            if (activity.currentStaff == null)
                return true;
            // The filter covers the current folder for the current staff. Typing "budget" sets a
            // filter whose title is budget. Without a current staff, no search is made.
            DocumentFilter filter = new DocumentFilter(fragment.currentFolder, 1, activity.currentStaff.encId);
            filter.title = query;
            fragment.folderFilter = filter;
        }
        // The flag is set before refreshList, so the refresh reloads rather than keeping the old
        // rows.
        fragment.shouldRefresh = true;
        fragment.refreshList(fragment.getConfiguration());
        return true;
    }
}
