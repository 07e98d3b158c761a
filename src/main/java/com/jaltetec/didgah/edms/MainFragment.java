/*
 * Shows a document list in one of two modes read from the host MainActivity: mode 0 lists the
 * documents of a folder with breadcrumbs and a search box, and mode 1 lists recent documents.
 * onViewCreated builds a MainPresenter and wires up the list. refreshList then reads access
 * results and calls loadContent. loadContent either requests the root folder through
 * FolderListRequest (mode 0 with no current folder) or builds a FilterParams and asks the
 * presenter for page 1. FolderCallback passes the loaded root back into loadContent. The fragment
 * is retained, so binding, currentFolder, folderFilter and the load flags survive activity
 * recreation and are reused when the view is built again.
 */
package com.jaltetec.didgah.edms;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.BaseFragment;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.jaltetec.didgah.customrecyclerview.emptyrecyclerview.EmptyRecyclerView;
import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;

import account.ServiceContainer;

import action.ErrorDialogAction;

import app.async.AsyncOperationException;
import app.document.filter.DocumentFilter;
import app.document.filter.FilterParams;

import binding.FragmentMainBinding;

import config.ConfigurationHandler;
import config.AccessOperation;

import ddm.fields.ActionClickListener;

import dialog.AccessCallback;
import dialog.ServerErrorDialogFragment;

import errordialog.ErrorDialogHelper;
import errordialog.GoBackListener;

import folder.FolderNode;
import folder.FolderListRequest;
import folder.FolderLoadCallback;

import mainlist.SearchHandlerCallback;
import mainlist.SearchQueryListener;

import presenter.MainPresenter;

import state.ListState;

import util.ViewUtils;

import java.util.ArrayList;

public class MainFragment extends BaseFragment {
    /**
     * Created once in onCreateView and then kept with the retained instance; later view creations
     * return the same root view instead of inflating again.
     */
    public FragmentMainBinding binding;

    public static int defaultPageNumber = 1;
    /**
     * hasLoaded and shouldRefresh gate refreshList: once hasLoaded is true, the list reloads only
     * after shouldRefresh is set, and a refresh with a configuration resets shouldRefresh to
     * false.
     */
    public boolean hasLoaded;
    public boolean shouldRefresh;
    /**
     * Set to the opposite of folderFilter.enabled in loadContent, and cleared in onViewCreated
     * when an enabled filter hides the search box.
     */
    public boolean searchEnabled;
    /**
     * In mode 0 a null value means the root folder still has to be fetched; loadContent checks
     * this before building any filter.
     */
    public FolderNode currentFolder;
    public MainPresenter presenter;
    /**
     * Null until loadContent first builds it. A DocumentFilter, or any filter with enabled set,
     * hides the breadcrumbs, and an enabled filter also switches the filter icon and disables
     * search.
     */
    public FilterParams folderFilter;

    /**
     * Filled by refreshList from the host configuration; filterAccessResult decides whether the
     * filter menu item is shown, and it is handed to checkAccess when that item is tapped.
     */
    public Configuration.AccessResult filterAccessResult;
    public Configuration.AccessResult viewAccessResult;

    public final ErrorDialogHelper errorHandler = new ErrorDialogHelper();
    public final FolderCallback folderCallback = new FolderCallback();
    /**
     * Bound to the main looper, so messages handled by SearchHandlerCallback always run on the UI
     * thread, whatever thread sends them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new SearchHandlerCallback(this));

    /**
     * Receives the result of the FolderListRequest started by loadContent. Every path ends the
     * loading state, except when a root folder arrives; then loadContent takes over with the
     * folder set.
     */
    private class FolderCallback implements FolderLoadCallback {
        @Override
        public void onExceptionOccurred(int operationId, AsyncOperationException exception) {
            // Loading and pull-to-refresh are both ended and the items cleared before the error is
            // shown, so the list does not keep spinning behind the dialog.
            binding.customRecyclerView.stopLoading();
            binding.customRecyclerView.setItems(null, true, false);
            binding.customRecyclerView.setRefreshing(false);
            FragmentActivity activity = getActivity();
            errorHandler.handleException(activity, exception, "MainFragment$FolderCallback.onExceptionOccurred()");
        }

        /**
         * The root folder becomes the current folder and the whole breadcrumb trail, and its
         * documents are fetched. Without a root the list is left empty. A detached fragment drops
         * the result.
         */
        @Override
        public void onFolderLoaded(FolderNode folder) {
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            // Stored before invalidateOptionsMenu, so the rebuilt menu sees a current folder and
            // can show the filter item.
            currentFolder = folder;
            activity.invalidateOptionsMenu();
            if (folder != null) {
                activity.setTitle(folder.title);
                MainActivity mainActivity = (MainActivity) activity;
                // A fresh list is created and the same instance is given to the adapter, so the
                // activity and the adapter share one trail.
                mainActivity.breadcrumbFolders = new ArrayList();
                mainActivity.breadcrumbFolders.add(folder);
                SearchConditionAdapter breadcrumbAdapter = mainActivity.breadcrumbAdapter;
                breadcrumbAdapter.breadcrumbs = mainActivity.breadcrumbFolders;
                breadcrumbAdapter.notifyDataSetChanged();
                mainActivity.breadcrumbRecyclerView.setVisibility(View.VISIBLE);
                // currentFolder is now set, so this call takes the FilterParams branch instead of
                // requesting the folders again.
                loadContent();
                return;
            }
            activity.setTitle(R.string.menu_navigation_drawer__item_available_documents_title);
            binding.customRecyclerView.stopLoading();
            binding.customRecyclerView.setItems(null, true, true);
            binding.customRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance keeps this instance across activity recreation, which onCreateView
        // relies on to reuse binding and which keeps the load flags from triggering a second load.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. Each later call returns the retained root view.
        if (binding == null) {
            View v = inflater.inflate(R.layout.fragment_main, container, false);

            // i always holds the id being looked up, so the exception names the first required
            // view that was not found.
            int i = R.id.fragment_main__custom_recycler_view_items;
            CustomRecyclerView customRecyclerView = (CustomRecyclerView) v.findViewById(R.id.fragment_main__custom_recycler_view_items);
            if (customRecyclerView != null) {
                i = R.id.fragment_main__divider;
                View divider = v.findViewById(R.id.fragment_main__divider);
                if (divider != null) {
                    i = R.id.fragment_main__search_view;
                    SearchView searchView = (SearchView) v.findViewById(R.id.fragment_main__search_view);
                    if (searchView != null) {
                        binding = new FragmentMainBinding((ConstraintLayout) v, customRecyclerView, divider, searchView);
                        return binding.root;
                    }
                }
            }

            throw new NullPointerException("Missing required view with ID: "
                    .concat(v.getResources().getResourceName(i)));
        }

        return binding.root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // A new presenter is made on every view creation with the host's current mode, while the
        // list and its listener may be kept from an earlier view.
        presenter = new MainPresenter(this, ((MainActivity) requireActivity()).selectedMode);

        // A null listener marks a list that was never set up, so the divider and the listener are
        // added only once even though the retained binding comes back here after recreation.
        if (getActivity() != null && binding.customRecyclerView.getCustomRecyclerViewListener() == null) {
            binding.customRecyclerView.getRecyclerView()
                    .addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));

            binding.customRecyclerView.setCustomRecyclerViewListener(presenter.recyclerViewListener,
                    ((MainActivity) getActivity()).selectedMode == 0);

            ListState listState =
                    binding.customRecyclerView.listState;
            if (listState != null) {
                listState.enabled = false;
            }

            binding.customRecyclerView.showLoading();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A folder kept from before recreation takes precedence over the one in the arguments.
            if (currentFolder == null) {
                currentFolder = (FolderNode) bundle.getSerializable("key_current_folder");
            }

            // With key_wait_for_init set, the list is not loaded here unless shouldRefresh was
            // set. refreshList still returns early when hasLoaded is true and shouldRefresh false,
            // so after recreation this call usually does nothing.
            if (!bundle.getBoolean("key_wait_for_init", false) || shouldRefresh) {
                refreshList(getConfiguration());
            }

            if (currentFolder != null) {
                requireActivity().setTitle(currentFolder.title);
                // Breadcrumbs come back only in mode 0, with a folder and a filter that is not a
                // DocumentFilter, and only if the activity still holds a non-empty trail.
                boolean condition = getActivity() != null && ((MainActivity) getActivity()).selectedMode == 0
                        && currentFolder != null &&
                        !(folderFilter instanceof DocumentFilter);
                if (condition) {
                    MainActivity activity = (MainActivity) requireActivity();
                    if (!ViewUtils.isEmpty(activity.breadcrumbFolders)) {
                        activity.breadcrumbRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                updateTitle();
            }
        }

        // MainActivity.documentListFragment holds the newer DocumentListFragment, which has this screen's place.

        if (getActivity() != null) {
            // An enabled filter hides the search box and divider and disables search. In mode 0
            // without an enabled filter, both are shown again.
            if (folderFilter != null &&
                    folderFilter.enabled) {
                searchEnabled = false;
                binding.searchView
                        .setVisibility(View.GONE);
                binding.divider
                        .setVisibility(View.GONE);
                // post runs the task on a later pass of the UI thread, after this method has
                // returned.
                binding.searchView
                        .post(new SearchResetTask(8, this));
            } else if (((MainActivity) getActivity()).selectedMode == 0) {
                binding.searchView
                        .setVisibility(View.VISIBLE);
                binding.divider
                        .setVisibility(View.VISIBLE);
            }

            // A folder filter that is neither a DocumentFilter nor enabled also gets a
            // SearchResetTask posted, while the search box stays visible.
            if (folderFilter != null && !(folderFilter
                    instanceof DocumentFilter)) {
                if (!folderFilter.enabled) {
                    binding.searchView
                            .post(new SearchResetTask(8, this));
                }
            }

            // The search field stays expanded instead of collapsing to an icon.
            binding.searchView
                    .setIconifiedByDefault(false);

            binding.searchView
                    .setOnQueryTextListener(new SearchQueryListener(this));
        }

        // Reattach the button actions of an error dialog that is still shown
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ServerErrorDialogFragment errorDialog = (ServerErrorDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("server_error_handler_tag_error_dialog");
            if (errorDialog != null) {
                // Both actions are rebuilt from the error response stored in the dialog, using the
                // current activity instead of the one that first showed the dialog.
                ErrorDialogAction positiveAction = errorHandler.createPositiveAction(activity, errorDialog.errorResponse);
                AlertDialog dialog = errorDialog.alertDialog;
                // getButton gives null until the dialog has been shown, so each listener is
                // replaced only when its button exists.
                if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    errorDialog.positiveAction = positiveAction;
                    errorDialog.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setOnClickListener(new ActionClickListener(2, errorDialog, positiveAction));
                }
                GoBackListener negativeAction = ErrorDialogHelper.createNegativeAction(activity, errorDialog.errorResponse);
                AlertDialog negativeDialog = errorDialog.alertDialog;
                if (negativeDialog != null && negativeDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    errorDialog.negativeAction = negativeAction;
                    errorDialog.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setOnClickListener(new ActionClickListener(2, errorDialog, negativeAction));
                }
                errorDialog.callback = null;
            }
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without access info (getActivity() is null or the host holds none), no menu is inflated at all.
        if (getConfiguration() == null)
            return;

        inflater.inflate(R.menu.fragment_main, menu);
        MenuItem item;

        item = menu.findItem(R.id.menu_fragment_main__item_filter);

        // In mode 1 the filter item is always hidden. In mode 0 it needs filter access and a
        // current folder, and its icon tells whether a filter is enabled.
        if (((MainActivity) requireActivity()).selectedMode == 1) {
            item.setVisible(false);
        } else {
            if (Configuration.AccessResult.hasAccess(filterAccessResult)) {
                item.setIcon(folderFilter != null && folderFilter.enabled ? R.drawable.ic_filter_filtered : R.drawable.ic_filter_not_filtered)
                        .setVisible(getConfiguration() != null && currentFolder != null);
            } else {
                item.setVisible(false);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden before the access check for FilterDocuments. The item counts as
        // handled even when getActivity() is null.
        if (item.getItemId() == R.id.menu_fragment_main__item_filter) {
            ViewUtils.hideKeyboard(getActivity());
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).checkAccess(filterAccessResult, AccessOperation.FilterDocuments, new AccessCallback(2, this));
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the host's accessInfo, or null when getActivity() is null.
     */
    public final ConfigurationHandler getConfiguration() {
        return getActivity() != null ? ((MainActivity) getActivity()).configuration : null;
    }

    /**
     * Starts loading the list and returns at once; results arrive through FolderCallback or the
     * presenter. Does nothing when the fragment is detached.
     */
    public final void loadContent() {
        if (getActivity() == null)
            return;

        boolean condition = ((MainActivity) getActivity()).selectedMode == 0 &&
                currentFolder == null;
        if (condition) {
            // The empty text is set before the request, so the empty view shows the right message
            // if no items come back.
            String emptyViewText = presenter.recyclerViewListener.getEmptyText();
            EmptyRecyclerView emptyRecyclerView =
                    binding.customRecyclerView.emptyRecyclerView;
            if (emptyRecyclerView != null) {
                emptyRecyclerView.setEmptyViewText(emptyViewText);
            }

            new FolderListRequest(getActivity(),
                    getActivity(),
                    ((MainActivity) getActivity()).currentStaff,
                    folderCallback)
                    .start();
        } else {
            if (folderFilter == null) {
                String emptyViewText = presenter.recyclerViewListener.getEmptyText();
                EmptyRecyclerView emptyRecyclerView =
                        binding.customRecyclerView.emptyRecyclerView;
                if (emptyRecyclerView != null) {
                    emptyRecyclerView.setEmptyViewText(emptyViewText);
                }

                if (((MainActivity) getActivity()).selectedMode == 0) {
                    // In mode 0 a new filter is tied to the current folder and the selected staff;
                    // in mode 1 it only carries the staff id. An existing filter is kept as is.
                    folderFilter = new FilterParams(currentFolder,
                            1,
                            ((MainActivity) getActivity()).currentStaff.encId);
                } else {
                    folderFilter = new FilterParams();
                    folderFilter.selectedStaffId = ((MainActivity) getActivity()).currentStaff.encId;
                }
            }

            // folderFilter is never null here: it either existed or was just built above.
            boolean hideBreadcrumbs = folderFilter instanceof DocumentFilter ||
                    folderFilter.enabled;

            if (hideBreadcrumbs) {
                ((MainActivity) getActivity())
                        .breadcrumbRecyclerView.setVisibility(View.GONE);
            } else if (((MainActivity) getActivity()).selectedMode == 0) {
                MainActivity activity = (MainActivity) getActivity();

                if (!ViewUtils.isEmpty(activity.breadcrumbFolders)) {
                    activity.breadcrumbRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            // Search is offered only while no filter is enabled.
            searchEnabled = !folderFilter.enabled;

            // Always page 1, the same page refreshList resets the list to.
            presenter.loadPage(1);
        }
    }

    /**
     * Reloads the list only when it has not been loaded or a refresh was requested. Example: a
     * first call with a configuration loads, sets hasLoaded true and shouldRefresh false, so a
     * second call returns at once until shouldRefresh is set again.
     */
    public final void refreshList(ConfigurationHandler configuration) {
        if (getActivity() == null)
            return;

        if (hasLoaded && !shouldRefresh)
            return;

        if (((MainActivity) getActivity()).selectedMode == 0) {
            binding.divider
                    .setVisibility(View.VISIBLE);
            binding.searchView
                    .setVisibility(View.VISIBLE);
        }

        // A null configuration shows an empty list and leaves both flags unchanged, so the next
        // call tries to load again.
        if (configuration == null) {
            binding.customRecyclerView.stopLoading();
            binding.customRecyclerView.setItems(null, true, false);
            binding.customRecyclerView.setRefreshing(false);
        } else {
            getActivity().invalidateOptionsMenu();
            binding.customRecyclerView.setPageNumber(1);
            binding.customRecyclerView.showLoading();

            loadContent();

            // Set right after loadContent returns, so the flags mark the request as started, not
            // as finished.
            hasLoaded = true;
            shouldRefresh = false;

            if (getActivity() != null) {
                ServiceContainer config = ((BaseApplication) getActivity().getApplication()).serviceContainer;
                // The access results are read only after the first invalidateOptionsMenu call, so
                // the second call below rebuilds the menu with the new results.
                filterAccessResult = getConfiguration().getFilterAccess(config);
                viewAccessResult = getConfiguration().getDocumentAccess(config);
            }

            getActivity().invalidateOptionsMenu();
        }

        // The title is set in both branches; onFolderLoaded or onViewCreated may replace it later
        // with a folder title.
        updateTitle();
    }

    // List type 0 shows the available documents, 1 the recent documents
    public final void updateTitle() {
        // Any other mode leaves the title unchanged.
        if (((MainActivity) requireActivity()).selectedMode == 0) {
            requireActivity().setTitle(R.string.menu_navigation_drawer__item_available_documents_title);
        } else if (((MainActivity) requireActivity()).selectedMode == 1) {
            requireActivity().setTitle(R.string.menu_navigation_drawer__item_recent_documents_title);
        }
    }
}
