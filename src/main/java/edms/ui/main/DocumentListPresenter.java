/*
 * Loads pages of a document list: loadPage stamps the page number on the fragment's current filter
 * and starts one of two request tasks, whose results return through a DocumentCallback bound to
 * this presenter. The fragment's binding must exist when the presenter is built, since the list is
 * taken from it then.
 */
package edms.ui.main;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import app.document.filter.DocumentFilter;
import app.document.filter.DocumentListTask;
import app.document.DocumentCallback;
import app.document.DocumentScreenHandler;
import appupdate.ApiCallTask;
import format.ErrorHandler;
import listing.ListListener;

/**
 * The presenter of a document list: the list mode (0 available, 1 recent documents), the
 * fragment, its list, the error handler and the list's callbacks.
 */
public final class DocumentListPresenter {
    public final int mode;
    public final DocumentListFragment fragment;
    public final CustomRecyclerView recyclerView;
    public final ErrorHandler errorHandler;
    public final ListListener listListener;

    public DocumentListPresenter(DocumentListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.recyclerView = fragment.binding.customRecyclerView;
        this.errorHandler = fragment.errorHandler;
        // The list's callbacks go through a DocumentScreenHandler of type 1 that keeps a reference
        // to this presenter.
        this.listListener = new DocumentScreenHandler(1, this);
    }

    /**
     * A DocumentFilter is searched; otherwise the folder page (mode 0) or the recent documents
     * are listed. The list type of the callback is the mode plus one, as 0 is the detail screen.
     */
    public void loadPage(int pageNumber) {
        FragmentActivity activity = fragment.getActivity();
        // Without an activity or a filter nothing is requested and no callback runs.
        if (activity == null || fragment.documentFilter == null)
            return;
        // The page number is written on the fragment's own filter object, so later reads of that
        // filter see it.
        fragment.documentFilter.pageNumber = pageNumber;
        DocumentCallback callback = new DocumentCallback(mode + 1, this);
        if (fragment.documentFilter instanceof DocumentFilter) {
            new ApiCallTask(activity, activity, fragment.documentFilter, callback, DocumentListFragment.requestCode, 1).start();
        } else {
            new DocumentListTask(activity, activity, fragment.documentFilter, callback, DocumentListFragment.requestCode, mode).start();
        }
    }
}
