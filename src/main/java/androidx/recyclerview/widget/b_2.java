package androidx.recyclerview.widget;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import app.document.filter.DocumentFilter;
import app.document.filter.DocumentListTask;
import app.document2.DocumentCallback;
import app.document2.ContentInfoCompatImpl;
import appupdate.ApiCallTask;
import edms.ui.main.DocumentListFragment;
import format.DateFormatHelper;

/**
 * The presenter of a document list: b is the list mode (0 available, 1 recent documents), c the
 * fragment, d its list, e the error handler and f the list's callbacks. g loads a page.
 */
public final class b_2 {
    public final int b;
    public final DocumentListFragment c;
    public final CustomRecyclerView d;
    public final DateFormatHelper e;
    public final Object f;

    public b_2(DocumentListFragment fragment, int mode) {
        this.b = mode;
        this.c = fragment;
        this.d = fragment.binding.customRecyclerView;
        this.e = fragment.errorHandler;
        this.f = new ContentInfoCompatImpl(1, this);
    }

    /**
     * A DocumentFilter is searched; otherwise the folder page (mode 0) or the recent documents
     * are listed. The list type of the callback is the mode plus one, as 0 is the detail screen.
     */
    public void g(int pageNumber) {
        FragmentActivity activity = c.getActivity();
        if (activity == null || c.documentFilter == null)
            return;
        c.documentFilter.pageNumber = pageNumber;
        DocumentCallback callback = new DocumentCallback(b + 1, this);
        if (c.documentFilter instanceof DocumentFilter) {
            new ApiCallTask(activity, activity, c.documentFilter, callback, DocumentListFragment.requestCode, 1).start();
        } else {
            new DocumentListTask(activity, activity, c.documentFilter, callback, DocumentListFragment.requestCode, b).start();
        }
    }
}
