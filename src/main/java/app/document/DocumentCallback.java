package app.document;

import androidx.fragment.app.FragmentActivity;
import edms.ui.main.DocumentListPresenter;

import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;

import callback.BaseCallback;

import action.FormTarget;
import action.ActionType;
import app.document.filter.DocumentFilter;
import app.async.AsyncOperationException;
import edms.ui.main.DocumentListFragment;
import folder.FolderNode;
import task.FormLoadTask;

import presenter.MainPresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Result callback shared by the detail screen and document lists; owner is cast to
 * DocumentDetailFragment for type 0 and to DocumentListPresenter otherwise.
 * A MainPresenter owner (the older main list) takes the list results itself.
 */
public final class DocumentCallback extends BaseCallback {

    /**
     * 0 for the document detail screen, otherwise the list type of a document list.
     */
    public final int type;
    public final Object owner;

    public DocumentCallback(final int type, final Object owner) {

        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onDocumentLoaded(final DocumentDetail items) {

        final int access = type;

        switch (access) {
            case 0: {

                final DocumentDetailFragment fragment = (DocumentDetailFragment) owner;

                fragment.document = items;

                fragment.setupViews();

                // A document with a layout is marked loaded once its form is shown: a FormLoadTask
                // is started with its layout guid and primary key, and the method returns early.
                if (fragment.getActivity() != null && fragment.document != null && fragment.document.hasLayout) {

                    if (fragment.getActivity() != null) {
                        final FragmentActivity activity = fragment.getActivity();
                        final FormTarget actionInfo = new FormTarget(0);
                        actionInfo.layoutGuid = fragment.document.layoutGuid;
                        actionInfo.primaryKey = fragment.document.primaryKey;
                        new FormLoadTask(
                                activity,
                                activity,
                                actionInfo,
                                fragment.formCallback,
                                ActionType.VIEW)
                                .execute();
                    }
                    return;
                }

                // Reached when the document is null, has no layout, or getActivity() returns null.
                fragment.loaded = true;

                fragment.binding.markLoaded();
                break;
            }
            default:
                break;
        }
    }

    public void onDocumentsLoaded(final int requestCode, final ArrayList items) {

        // The older main list's presenter fills its list itself.
        if (owner instanceof MainPresenter) {
            ((MainPresenter) owner).onDocumentsLoaded(requestCode, items);
            return;
        }

        final int listType = type;
        final CustomRecyclerView adapter = ((DocumentListPresenter) owner).recyclerView;

        // Results for other request codes are ignored, and the loading indicator keeps running.
        if (requestCode != DocumentListFragment.requestCode)
            return;

        adapter.stopLoading();

        final DocumentListFragment fragment = ((DocumentListPresenter) owner).fragment;

        // Stays null when items is null, and is passed on to setItems as null.
        ArrayList<Object> allItems = null;

        if (items != null) {

            allItems = new ArrayList<>();

            // Folders are put before the documents only for list type 1 (mode 0), on the first page, and
            // inside a folder.
            if (listType == 1 && fragment.documentFilter.pageNumber == 1 && fragment.currentFolder != null) {

                ArrayList<FolderNode> folders = null;

                // While the filter is enabled, no folders are listed.
                if (!fragment.documentFilter.enabled) {

                    // A DocumentFilter collects matching descendants at every depth, excluding the
                    // current folder itself; other filters list only direct children.
                    if (fragment.documentFilter instanceof DocumentFilter) {

                        final ArrayList<FolderNode> children = new ArrayList<>();

                        final FolderNode tempRoot = fragment.currentFolder;
                        if (tempRoot != null) {

                            // breadth-first search for sub folders whose title matches the query
                            Queue<FolderNode> queue = new LinkedList<>();

                            queue.add(tempRoot);
                            while (!queue.isEmpty()) {

                                // Processes one tree level per pass, so matches come out ordered
                                // by depth.
                                int levelSize = queue.size();

                                while (levelSize > 0) {
                                    final FolderNode node = queue.peek();
                                    queue.remove();
                                    levelSize--;

                                    if (node == null)
                                        continue;

                                    // Plain substring match against the search view's current
                                    // query, so case must match.
                                    if (node.title.contains(fragment.binding.searchView.getQuery()) && !tempRoot.id.equals(node.id))
                                        children.add(node);
                                    queue.addAll(node.children);
                                }
                            }

                            folders = children;
                        }

                    } else
                        folders = fragment.currentFolder.children;
                }

                if (folders != null)
                    allItems.addAll(folders);
            }

            allItems.addAll(items);
        }

        // The second argument is true only for list type 1 (mode 0) with at least 20 items, e.g. 20 gives
        // true and 19 false.
        adapter.setItems(allItems, !(listType != 1 || items == null || items.size() < 20), false);

        adapter.setRefreshing(false);
    }

    @Override
    public final void onExceptionOccurred(final int requestCode, final AsyncOperationException e) {

        switch (type) {
            case 0: {
                final DocumentDetailFragment fragment = (DocumentDetailFragment) owner;

                fragment.errorHandler.handleException(fragment.getActivity(), e, "DocumentDetailFragment$DocumentDetailCallback.onExceptionOccurred()");
                break;
            }
            default: {
                if (owner instanceof MainPresenter) {
                    ((MainPresenter) owner).onExceptionOccurred(requestCode, e);
                    break;
                }
                final int listType = type;
                final CustomRecyclerView adapter = ((DocumentListPresenter) owner).recyclerView;

                final DocumentListFragment fragment = ((DocumentListPresenter) owner).fragment;

                // Nothing is cleared or reported once getActivity() is null or the request code differs.
                if (fragment.getActivity() == null || requestCode != DocumentListFragment.requestCode)
                    return;

                adapter.stopLoading();

                // Clears the list; the second argument is true only for list type 1 (mode 0).
                adapter.setItems(null, listType == 1, false);

                adapter.setRefreshing(false);

                ((DocumentListPresenter) owner).errorHandler.handleException(
                        fragment.getActivity(),
                        e,
                        "CartableController" + (listType == 1 ? ".getRecentDocuments()" : ".getDocuments()"));
                break;
            }
        }
    }
}
