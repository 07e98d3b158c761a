/*
 * Connects the document list, the document detail form and an activity's error path to one class,
 * with each instance serving one role. For the list, wrapped holds a DocumentListPresenter, and
 * the methods read its recyclerView items and its fragment; most of them return early while that
 * fragment has no activity. For the detail form, wrapped holds a DocumentDetailFragment. For
 * onExceptionOccurred, wrapped holds a FragmentActivity. Folder rows are view type 4 throughout,
 * so getItemType, createViewHolder and onBindViewHolder must agree on that number.
 */
package app.document;

import databinding.ListItemDocumentBinding;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormViewCallbacks;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

import permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import app.document.filter.DocumentFilter;
import app.document.filter.DocumentItem;
import app.document.filter.DocumentViewHolder;

import config.AccessOperation;
import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import app.ddm.formitem.DdmFragment;
import cache.CacheValidationCallback;
import cache.CacheErrorHandler;
import calendar.CalendarType;
import clicks.DocumentClickCallback;
import folders.FolderViewHolder;
import definition.DdmForm;
import holders.ListItemFolderBinding;
import list.ListItem;
import listing.ListListener;
import lists.RecyclerHolder;
import network.RequestLoader;
import logging.ErrorLogger;
import edms.ui.main.DocumentListFragment;
import folder.FolderNode;
import loader.ConfigurationLoadCallback;
import util.ViewUtils;
import edms.ui.main.DocumentListPresenter;

/**
 * Multi-purpose implementation: {@link #kind} tells which role an instance plays and
 * {@link #wrapped} holds the object it works on for that role.
 */
public class DocumentScreenHandler implements ExceptionListener, DdmFormViewCallbacks, ListListener {
    /**
     * Fixed when the instance is built. Each method casts wrapped to the type one kind stores, so
     * calling a method meant for another kind throws ClassCastException.
     */
    public final int kind;
    /**
     * Not final, so it can be replaced after construction; each callback casts whatever it holds
     * at the time of the call.
     */
    public Object wrapped;

    public DocumentScreenHandler(int kind, Object wrapped) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    /**
     * The document's form is shown, so the detail counts as loaded.
     */
    @Override
    public void onFormReady() {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        documentDetailFragment.loaded = true;
        documentDetailFragment.binding.markLoaded();
    }

    @Override
    public RecyclerHolder createViewHolder(ViewGroup parent, int viewType) {
        // View type 4 is a folder row and needs the list fragment's activity. Any other type gets
        // a document row. The row is inflated unattached because the RecyclerView attaches it.
        if (viewType == 4) {
            return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folder, parent, false), ((DocumentListPresenter) this.wrapped).fragment.getActivity());
        }
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_document, parent, false));
    }

    /**
     * Null while the list fragment is detached, because it passes on Fragment.getActivity().
     */
    public AppCompatActivity getActivity() {
        return (AppCompatActivity) ((DocumentListPresenter) this.wrapped).fragment.getActivity();
    }

    @Override
    public String getEmptyText() {
        DocumentListPresenter presenter = (DocumentListPresenter) this.wrapped;
        DocumentListFragment documentListFragment = presenter.fragment;
        // Returns an empty string while the fragment has no activity. Otherwise the search text is
        // used for a DocumentFilter, the "available" text when b is 0, and the "recent" text for
        // any other value.
        if (documentListFragment.getActivity() == null) {
            return "";
        }
        if (documentListFragment.documentFilter instanceof DocumentFilter) {
            return documentListFragment.getString(R.string.fragment_main__search_view_no_result_title);
        }
        return presenter.mode == 0 ? documentListFragment.getString(R.string.fragment_main__empty_title_available_documents) : documentListFragment.getString(R.string.fragment_main__empty_title_recent_documents);
    }

    @Override
    public Fragment getFragment() {
        return (DocumentDetailFragment) this.wrapped;
    }

    @Override
    public void onRefresh() {
        DocumentListPresenter presenter = (DocumentListPresenter) this.wrapped;
        DocumentListFragment documentListFragment = presenter.fragment;
        // With a configuration the list restarts at page 1 and reloads. Without one, an attached
        // fragment revalidates the client cache instead. A detached fragment with none does
        // nothing.
        if (documentListFragment.getConfigurationHandler() != null) {
            presenter.recyclerView.setPageNumber(1);
            documentListFragment.loadDocuments();
        } else if (documentListFragment.getActivity() != null) {
            MainActivity mainActivity = (MainActivity) documentListFragment.getActivity();
            Application application = mainActivity.getApplication();
            // The load callback of kind 1 and the activity's access code requests are handed to
            // CacheValidationCallback, which is passed to the fetch; failures go to the shared
            // CacheErrorHandler instance.
            ConfigurationLoadCallback onboardingCallback = new ConfigurationLoadCallback(1, mainActivity);
            AccessCode.AccessCodeRequest[] requests = mainActivity.accessCodeProvider.getAccessCodeRequests(mainActivity.getApplication());
            ClientCachedData.fetchConfiguration(0, application, new CacheValidationCallback(mainActivity, application, onboardingCallback, requests), CacheErrorHandler.INSTANCE);
        }
    }

    @Override
    public void showError(AsyncOperationException asyncOperationException) {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        // The detail fragment's current activity is passed on, and it is null if the fragment has
        // been detached.
        documentDetailFragment.errorHandler.handleException(documentDetailFragment.getActivity(), asyncOperationException, "DocumentDetailFragment$DdmConnector.onExceptionOccurred()");
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, int itemType) {
        DocumentListPresenter presenter = (DocumentListPresenter) this.wrapped;
        CustomRecyclerView customRecyclerView = presenter.recyclerView;
        DocumentListFragment documentListFragment = presenter.fragment;
        // Binding is skipped while the fragment has no activity, so the row keeps whatever it
        // showed before.
        if (documentListFragment.getActivity() == null) {
            return;
        }
        if (itemType == 4) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            // Any item that is not a ListItem is reported as type 4, so every such item must be a
            // FolderNode or this cast throws.
            FolderNode documentNode = (FolderNode) customRecyclerView.getItems().get(position);
            ListItemFolderBinding binding = folderViewHolder.binding;
            ArrayList children = documentNode.children;
            // A null child list counts as 0 folders. The count is used both to pick the plural
            // form and as its format argument.
            int size = children != null ? children.size() : 0;
            binding.third.setText(documentNode.name);
            binding.second.setText(folderViewHolder.activity.getResources().getQuantityString(R.plurals.folderCount, size, Integer.valueOf(size)));
            return;
        }
        DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
        // Every type other than 4 is bound as a document, so the item at that position must be a
        // DocumentItem.
        DocumentItem documentItem = (DocumentItem) customRecyclerView.getItems().get(position);
        // The location line is shown only for search results, the same test getEmptyText uses to
        // pick its search text.
        boolean visible = documentListFragment.documentFilter instanceof DocumentFilter;
        ListItemDocumentBinding binding = documentViewHolder.binding;
        ImageView iconView = (ImageView) binding.iconView;
        LabelTextView labelTextView = (LabelTextView) binding.locationView;
        // The icon is chosen on every bind, so a recycled row never keeps the correction icon of
        // an earlier item.
        iconView.setImageResource(documentItem.hasCorrection ? R.drawable.ic_document_has_correction : R.drawable.ic_document);
        ((ContentTextView) binding.titleView).setText(documentItem.title);
        ((LabelTextView) binding.detailsView).setText(documentItem.number);
        // Visibility is set on every bind, with 0 meaning VISIBLE and 8 meaning GONE, because
        // recycled holders keep their previous state. The location text is only set when it is
        // shown.
        labelTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            labelTextView.setText(documentItem.folderPath);
        }
    }

    /**
     * Paging is left to the presenter.
     */
    @Override
    public void loadPage(int position) {
        ((DocumentListPresenter) this.wrapped).loadPage(position);
    }

    /**
     * Folders are rows of type 4; a document gives its own type.
     */
    @Override
    public int getItemType(int position) {
        Object item = ((DocumentListPresenter) this.wrapped).recyclerView.getItems().get(position);
        return item instanceof ListItem ? ((ListItem) item).getViewType() : 4;
    }

    @Override
    public void onItemClicked(int position, boolean openAsDocument) {
        DocumentListFragment documentListFragment = ((DocumentListPresenter) this.wrapped).fragment;
        if (documentListFragment.getActivity() == null) {
            return;
        }
        // A folder opens in place only when openAsDocument is false. Documents, and folders
        // clicked with openAsDocument set, go through the access check below.
        if (documentListFragment.binding.customRecyclerView.getItems().get(position) instanceof FolderNode && !openAsDocument) {
            if (documentListFragment.getActivity() == null) {
                return;
            }
            ((MainActivity) documentListFragment.getActivity()).navigationHelper.closeDrawer();
            ViewUtils.hideKeyboard(documentListFragment.getActivity());
            FolderNode documentNode = (FolderNode) documentListFragment.binding.customRecyclerView.getItems().get(position);
            // The list must be hosted by a MainActivity, as the drawer call above already
            // requires. A null breadcrumb adapter only skips the breadcrumb update, and the folder
            // still opens.
            MainActivity mainActivity = (MainActivity) documentListFragment.getActivity();
            SearchConditionAdapter searchConditionAdapter = mainActivity.breadcrumbAdapter;
            if (searchConditionAdapter != null && documentNode != null) {
                // Record the opened folder in the breadcrumb list.
                if ((List) searchConditionAdapter.breadcrumbs == null) {
                    searchConditionAdapter.breadcrumbs = new ArrayList<>();
                }
                ((List) searchConditionAdapter.breadcrumbs).add(documentNode);
                // The adapter is told about one inserted item at the new last index. For example,
                // a third folder gives index 2.
                int lastPosition = ((List) searchConditionAdapter.breadcrumbs).size() - 1;
                searchConditionAdapter.notifyItemInserted(lastPosition);
                // Scrolls the breadcrumb row to the adapter's final entry so that the folder just
                // added is in view.
                mainActivity.breadcrumbRecyclerView.smoothScrollToPosition(mainActivity.breadcrumbAdapter.getItemCount() - 1);
            }
            Fragment folderFragment = new DocumentListFragment();
            Bundle fragmentInfo = new Bundle();
            // The new list fragment shows the clicked folder and does not wait for initialisation.
            fragmentInfo.putSerializable("key_current_folder", documentNode);
            fragmentInfo.putBoolean("key_wait_for_init", false);
            folderFragment.setArguments(fragmentInfo);
            FragmentManager fragmentManager = documentListFragment.getActivity().getSupportFragmentManager();
            FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
            // The new list replaces whatever is in the main content container under the shared
            // tag. The back stack entry lets Back return to the previous list.
            backStackRecord.replace(R.id.activity_main__content, folderFragment, "tag_fragment_main");
            backStackRecord.addToBackStack(null);
            backStackRecord.commit();
            return;
        }
        // Opening a document waits for the view-details access check, and DocumentClickCallback
        // gets the position and the fragment to act on once it runs.
        if (documentListFragment.getActivity() != null) {
            ((BaseActivity) documentListFragment.getActivity()).checkAccess(documentListFragment.documentAccess, AccessOperation.ViewDocumentDetails, new DocumentClickCallback(position, documentListFragment));
        }
    }

    @Override
    public CalendarType getCalendarType() {
        // The form shows dates in the calendar the detail fragment was given.
        return ((DocumentDetailFragment) this.wrapped).calendarType;
    }

    @Override
    public void openSubForm(DdmForm formValidationResult, String fieldId) {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        // No sub-form opens while the detail fragment is detached.
        if (documentDetailFragment.getActivity() == null) {
            return;
        }
        ViewUtils.hideKeyboard(documentDetailFragment.getActivity());
        Fragment subFormFragment = new DdmFragment(formValidationResult);
        FragmentManager fragmentManager = documentDetailFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
        // Using the detail fragment's own container id puts the sub-form in its place, and the
        // back stack entry lets Back restore the detail.
        int id = documentDetailFragment.getId();
        // The tag is one more than the number of back stack entries. With 2 entries the tag is "3".
        backStackRecord.replace(id, subFormFragment, Integer.toString(fragmentManager.getBackStackEntryCount() + 1));
        backStackRecord.addToBackStack(null);
        backStackRecord.commit();
    }

    @Override
    public void requestStoragePermission(PermissionRequest permissionRequest) {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        // The request is stored before the prompt is shown. Request code 2 identifies this prompt.
        documentDetailFragment.permissionRequest = permissionRequest;
        documentDetailFragment.askPermissions(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onExceptionOccurred(int id, AsyncOperationException asyncOperationException) {
        // The wrapped object must be a FragmentActivity. The progress indicator is hidden before
        // the error toast is shown and the failure is logged.
        FragmentActivity activity = (FragmentActivity) this.wrapped;
        // The activity is used for both the progress call and the toast, so it must still be alive
        // when the failure is reported.
        RequestLoader.hideProgress(activity);
        Toast.makeText(activity, R.string.activity_settings__message_create_zip_error, Toast.LENGTH_LONG).show();
        ErrorLogger.getInstance().log("sendLogFiles()", asyncOperationException);
    }

    @Override
    public void openAddFileSheet(String text) {
        // The document's form is only shown, so no file is added to it.
    }

}
