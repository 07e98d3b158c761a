/*
 * Sits between MainFragment and its CustomRecyclerView: the list asks for pages and rows through
 * recyclerViewListener, loadPage starts a task, and the task calls back into onDocumentsLoaded or
 * onExceptionOccurred, which fill or empty the list. The fragment's folderFilter, currentFolder
 * and binding are shared state read at every step, and a null fragment.getActivity() stops most
 * work, since an answer can arrive after the fragment left its activity. Clicks either push a new
 * MainFragment for a folder or start the detail screen for a document.
 */
package presenter;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.MainFragment;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.document.detail.DocumentDetailActivity;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import app.async.AsyncOperationException;
import app.ddm.chips.AppConstants;
import app.document.filter.DocumentFilter;
import app.document.filter.DocumentItem;
import app.document.filter.DocumentListTask;
import app.document.filter.DocumentViewHolder;
import app.document.DocumentCallback;
import appupdate.ApiCallTask;
import cache.CacheErrorHandler;
import cache.CacheValidationCallback;
import config.AccessOperation;
import databinding.ListItemDocumentBinding;
import folder.FolderNode;
import folders.FolderViewHolder;
import list.ListItem;
import listing.ListListener;
import lists.RecyclerHolder;
import loader.ConfigurationLoadCallback;
import util.ViewUtils;

/**
 * The presenter of the older main list (MainFragment): it loads the pages of the fragment's
 * filter into the list and gives the list its rows. listType 0 lists the available documents of a
 * folder, 1 the recent documents.
 */
public final class MainPresenter {

    /** The row type of a folder; documents give their own type. */
    public static final int FOLDER_VIEW_TYPE = 4;

    public final MainFragment fragment;
    /**
     * Besides choosing the list, it sets the DocumentCallback kind, the DocumentListTask kind,
     * whether folder rows are added and which empty text shows.
     */
    public final int listType;
    /**
     * One listener for the presenter's lifetime, so the list keeps a single object that forwards
     * paging, refresh and clicks back here.
     */
    public final ListListener recyclerViewListener = new RecyclerViewListener();

    public MainPresenter(MainFragment fragment, int listType) {
        this.fragment = fragment;
        this.listType = listType;
    }

    /**
     * Read through fragment.binding on each call; callers that can run after the view is gone
     * check binding first, as onDocumentsLoaded does.
     */
    private CustomRecyclerView list() {
        return fragment.binding.customRecyclerView;
    }

    /**
     * A DocumentFilter is searched; otherwise the folder page (listType 0) or the recent documents
     * are listed. The answer comes back through onDocumentsLoaded or onExceptionOccurred.
     */
    public void loadPage(int pageNumber) {
        FragmentActivity activity = fragment.getActivity();
        // No activity means the fragment is detached, and no filter means there is nothing to ask
        // for; either way no request goes out.
        if (activity == null || fragment.folderFilter == null)
            return;
        // The page is written into the filter itself, so the task and the later onDocumentsLoaded
        // see the same number.
        fragment.folderFilter.pageNumber = pageNumber;
        DocumentCallback callback = new DocumentCallback(listType + 1, this);
        if (fragment.folderFilter instanceof DocumentFilter) {
            // MainFragment.defaultPageNumber is passed as the request code; answers are matched
            // back against it.
            new ApiCallTask(activity, activity, fragment.folderFilter, callback, MainFragment.defaultPageNumber, 1).start();
        } else {
            new DocumentListTask(activity, activity, fragment.folderFilter, callback, MainFragment.defaultPageNumber, listType).start();
        }
    }

    /**
     * On the first page of an unfiltered folder list the folder's subfolders come before its
     * documents: all of them, or while searching those below it whose title holds the query. A
     * full page tells that another may follow.
     */
    public void onDocumentsLoaded(int requestCode, ArrayList items) {
        // Answers with another request code, or arriving after the view's binding is gone, are
        // dropped.
        if (requestCode != MainFragment.defaultPageNumber || fragment.binding == null)
            return;
        list().stopLoading();
        ArrayList<Object> allItems = null;
        if (items != null) {
            allItems = new ArrayList<>();
            // Folders are prepended only on page 1 of a folder list with a current folder and the
            // filter's enabled flag off, so later pages carry documents alone.
            if (listType == 0 && fragment.folderFilter.pageNumber == 1 && fragment.currentFolder != null
                    && !fragment.folderFilter.enabled) {
                // A search filter gets only the matching folders below the current one; otherwise
                // the direct children are shown as they are.
                allItems.addAll(fragment.folderFilter instanceof DocumentFilter ? matchingFolders() : fragment.currentFolder.children);
            }
            allItems.addAll(items);
        }
        // More pages are expected only for the folder list and only when the server's own items
        // fill a page; prepended folders do not count. Example: with a page size of 20, 3 folders
        // and 20 documents give 23 rows and paging stays on, while 3 folders and 19 documents stop
        // it. A null items leaves the list with null items and no further paging.
        list().setItems(allItems, listType == 0 && items != null && items.size() >= AppConstants.pageSize, false);
        list().setRefreshing(false);
    }

    /**
     * The folders below the current one, level by level, whose title holds the search query.
     */
    private ArrayList<FolderNode> matchingFolders() {
        // The query is read from the search view at call time, not from the filter.
        CharSequence query = fragment.binding.searchView.getQuery();
        ArrayList<FolderNode> found = new ArrayList<>();
        // The current folder itself is not tested, only what lies below it.
        ArrayDeque<FolderNode> queue = new ArrayDeque<>(fragment.currentFolder.children);
        while (!queue.isEmpty()) {
            FolderNode node = queue.poll();
            // Plain containment of the raw query, with no trimming or case folding in this code.
            if (node.title.contains(query))
                found.add(node);
            // Children of every folder, matched or not, are queued, so a match can sit below a
            // non-matching parent. Example: children A and B, with A holding A1, are checked in
            // the order A, B, A1.
            queue.addAll(node.children);
        }
        return found;
    }

    /**
     * A failed page empties the list, stops both loading indicators and is reported.
     */
    public void onExceptionOccurred(int requestCode, AsyncOperationException e) {
        // Errors for other request codes, or arriving after the fragment lost its activity, are
        // ignored.
        if (fragment.getActivity() == null || requestCode != MainFragment.defaultPageNumber)
            return;
        list().stopLoading();
        // The list is cleared with listType == 0 as the paging flag, rather than one derived from
        // a page size as in onDocumentsLoaded.
        list().setItems(null, listType == 0, false);
        list().setRefreshing(false);
        // The tag names which listing failed, so folder pages and recent documents are told apart
        // in the report.
        fragment.errorHandler.handleException(fragment.getActivity(), e,
                "MainPresenter" + (listType == 0 ? ".getDocuments()" : ".getRecentDocuments()"));
    }

    /**
     * A folder opens in its own list, which is added to the breadcrumb trail; a document, or a
     * folder clicked with openAsDocument set, opens in the detail screen once the access check
     * passes.
     */
    private void onItemClicked(int position, boolean openAsDocument) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return;
        Object item = list().getItems().get(position);
        // Access is checked before the detail screen opens; the document is opened only through
        // the callback the check runs.
        if (!(item instanceof FolderNode) || openAsDocument) {
            ((BaseActivity) activity).checkAccess(fragment.viewAccessResult, AccessOperation.ViewDocumentDetails,
                    () -> openDocument(position));
            return;
        }
        // A folder click assumes the host is MainActivity; the drawer closes and the keyboard
        // hides before the list changes.
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.navigationHelper.closeDrawer();
        ViewUtils.hideKeyboard(activity);
        SearchConditionAdapter breadcrumbAdapter = mainActivity.breadcrumbAdapter;
        if (breadcrumbAdapter != null) {
            // The breadcrumb list is created lazily when the first folder is opened.
            if (breadcrumbAdapter.breadcrumbs == null)
                breadcrumbAdapter.breadcrumbs = new ArrayList<>();
            ((List) breadcrumbAdapter.breadcrumbs).add(item);
            // The new crumb is always appended, so the inserted position is the last index, and
            // the trail then scrolls to show it.
            breadcrumbAdapter.notifyItemInserted(((List) breadcrumbAdapter.breadcrumbs).size() - 1);
            mainActivity.breadcrumbRecyclerView.smoothScrollToPosition(breadcrumbAdapter.getItemCount() - 1);
        }
        MainFragment folderFragment = new MainFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("key_current_folder", (FolderNode) item);
        arguments.putBoolean("key_wait_for_init", false);
        folderFragment.setArguments(arguments);
        // No tag: MainActivity takes the fragment tagged tag_fragment_main for the newer list.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_main__content, folderFragment);
        // Added to the back stack so Back returns to the parent folder's list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void openDocument(int position) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return;
        Intent intent = new Intent(activity, DocumentDetailActivity.class);
        // The clicked item itself goes to the detail screen, so it must be Serializable.
        intent.putExtra("key_document_item", (Serializable) list().getItems().get(position));
        // The staff id is added only when a current staff is known; otherwise the extra is absent.
        if (((MainActivity) activity).currentStaff != null)
            intent.putExtra("key_staff_id", ((MainActivity) activity).currentStaff.encId);
        activity.startActivity(intent);
    }

    private final class RecyclerViewListener implements ListListener {

        @Override
        public RecyclerHolder createViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Every view type other than FOLDER_VIEW_TYPE gets a document row.
            if (viewType == FOLDER_VIEW_TYPE)
                return new FolderViewHolder(inflater.inflate(R.layout.list_item_folder, parent, false), fragment.getActivity());
            return new DocumentViewHolder(inflater.inflate(R.layout.list_item_document, parent, false));
        }

        /**
         * A folder shows its name and how many folders it holds; a document its title and number,
         * and its folder path among search results.
         */
        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position, int itemType) {
            if (fragment.getActivity() == null)
                return;
            Object item = list().getItems().get(position);
            if (itemType == FOLDER_VIEW_TYPE) {
                FolderViewHolder folderHolder = (FolderViewHolder) holder;
                FolderNode folder = (FolderNode) item;
                // The child count picks the plural form and is also the number shown. Example: 1
                // subfolder gives the singular form with 1.
                int size = folder.children.size();
                folderHolder.binding.third.setText(folder.name);
                folderHolder.binding.second.setText(folderHolder.activity.getResources()
                        .getQuantityString(R.plurals.folderCount, size, size));
                return;
            }
            DocumentItem document = (DocumentItem) item;
            // Search results come from a DocumentFilter; only they show where each document lives.
            boolean searched = fragment.folderFilter instanceof DocumentFilter;
            ListItemDocumentBinding binding = ((DocumentViewHolder) holder).binding;
            ((ImageView) binding.iconView).setImageResource(document.hasCorrection ? R.drawable.ic_document_has_correction : R.drawable.ic_document);
            ((ContentTextView) binding.titleView).setText(document.title);
            ((LabelTextView) binding.detailsView).setText(document.number);
            LabelTextView locationView = (LabelTextView) binding.locationView;
            // Visibility is set on every bind because rows are recycled; a row reused from a
            // search would otherwise keep its path.
            locationView.setVisibility(searched ? android.view.View.VISIBLE : android.view.View.GONE);
            if (searched)
                locationView.setText(document.folderPath);
        }

        @Override
        public int getItemType(int position) {
            Object item = list().getItems().get(position);
            // Items that are not ListItem are taken to be folders, so a ListItem must never report
            // FOLDER_VIEW_TYPE or it would be bound as a folder.
            return item instanceof ListItem ? ((ListItem) item).getViewType() : FOLDER_VIEW_TYPE;
        }

        @Override
        public void onItemClicked(int position, boolean openAsDocument) {
            MainPresenter.this.onItemClicked(position, openAsDocument);
        }

        @Override
        public void loadPage(int pageNumber) {
            MainPresenter.this.loadPage(pageNumber);
        }

        @Override
        public String getEmptyText() {
            // getString needs an attached fragment, so a detached one shows an empty text.
            if (fragment.getActivity() == null)
                return "";
            if (fragment.folderFilter instanceof DocumentFilter)
                return fragment.getString(R.string.fragment_main__search_view_no_result_title);
            return fragment.getString(listType == 0 ? R.string.fragment_main__empty_title_available_documents
                    : R.string.fragment_main__empty_title_recent_documents);
        }

        /**
         * With a configuration the list starts again at page 1; without one the configuration is
         * loaded again.
         */
        @Override
        public void onRefresh() {
            // Page 1 is set before loadContent so the reload starts at the top.
            if (fragment.getConfiguration() != null) {
                list().setPageNumber(1);
                fragment.loadContent();
            } else if (fragment.getActivity() != null) {
                MainActivity mainActivity = (MainActivity) fragment.getActivity();
                Application application = mainActivity.getApplication();
                AccessCode.AccessCodeRequest[] requests = mainActivity.accessCodeProvider.getAccessCodeRequests(application);
                ClientCachedData.fetchConfiguration(0, application, new CacheValidationCallback(mainActivity, application,
                        new ConfigurationLoadCallback(1, mainActivity), requests), CacheErrorHandler.INSTANCE);
            }
        }
    }
}
