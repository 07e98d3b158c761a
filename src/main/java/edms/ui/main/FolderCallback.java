/*
 * Handles failures of the folder tree load for a DocumentListFragment, first settling the list's
 * loading and refresh indicators.
 */
package edms.ui.main;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import app.async.AsyncOperationException;
import app.async.ExceptionListener;

/**
 * Reports a failed load of the folder tree of a document list and leaves the list empty.
 */
public class FolderCallback implements ExceptionListener {
    public final DocumentListFragment fragment;

    public FolderCallback(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationException e) {
        // A detached fragment has no activity, so the failure is dropped.
        if (fragment.getActivity() == null)
            return;
        CustomRecyclerView recyclerView = fragment.binding.customRecyclerView;
        recyclerView.stopLoading();
        // Clearing the items before showing the dialog leaves an empty list behind it.
        recyclerView.setItems(null, false, false);
        recyclerView.setRefreshing(false);
        fragment.errorHandler.handleException(fragment.getActivity(), e, "DocumentListFragment$FolderCallback.onExceptionOccurred()");
    }
}
