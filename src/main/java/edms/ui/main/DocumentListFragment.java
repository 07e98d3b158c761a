/*
 * Shows a searchable, paged document list inside MainActivity, where the activity's selectedMode
 * (0 or 1 here) sets the title, the search box, the filter menu item and the breadcrumb bar. The
 * instance is retained, so its binding, presenter, folder, filter and load flags outlive activity
 * recreation. onViewCreated wires the recycler view to the presenter's list listener and may call
 * refreshContent. refreshContent resets paging, runs loadDocuments, then fetches the filter and
 * document access results and rebuilds the menu. loadDocuments either starts a ResponseHandler
 * (mode 0 with no folder) or builds a default FilterParams and has the presenter load page 1.
 */
package edms.ui.main;

import binding.FragmentMainBinding;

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

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import ui.PostedViewTask;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.Staff;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.BaseFragment;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.jaltetec.didgah.customrecyclerview.emptyrecyclerview.EmptyRecyclerView;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

import action.ErrorDialogAction;
import com.jaltetec.didgah.common.ui.MultiTargetHandler;
import config.ConfigurationHandler;
import config.AccessOperation;
import errordialog.ErrorDialogHelper;
import errordialog.GoBackListener;
import errors.DocumentErrorHandler;
import app.document.filter.DocumentFilter;
import app.document.filter.FilterParams;
import folder.FolderNode;
import dialog.ServerErrorDialogFragment;
import ddm.fields.ActionClickListener;
import app.ddm.chips.ResponseHandler;
import account.ServiceContainer;
import state.ListState;
import util.ViewUtils;

public class DocumentListFragment extends BaseFragment
{
    public static int     requestCode = 1;

    /**
     * Messages sent to this handler are processed by SearchHandlerCallback on the main thread,
     * whichever thread sends them.
     */
    public final Handler            uiHandler = new Handler(Looper.getMainLooper(), new SearchHandlerCallback(this));

    /**
     * Read from the "key_current_folder" argument only while still null, so a value kept by the
     * retained instance wins over the arguments; in mode 0 a null folder sends loadDocuments down
     * the ResponseHandler path.
     */
    public FolderNode       currentFolder;
    public FragmentMainBinding binding;
    public DocumentListPresenter presenter;
    /**
     * Null until loadDocuments builds a default; its enabled flag and whether it is a
     * DocumentFilter decide the search box, breadcrumb bar and filter icon.
     */
    public FilterParams       documentFilter;
    /**
     * Both access results are filled only by refreshContent, so they stay unset until a load with
     * a non-null configuration handler has run.
     */
    public Configuration.AccessResult documentAccess;
    public Configuration.AccessResult filterAccess;
    /**
     * refreshContent sets isDataLoaded and clears isReloadRequested after loading; together they
     * make later calls return early until a reload is requested.
     */
    public boolean            isDataLoaded;
    public boolean            isSearchShown;
    public boolean            isReloadRequested;
    public final DocumentErrorHandler errorHandler = new DocumentErrorHandler();
    public final QueryTextListener queryTextListener = new QueryTextListener(this);

    /**
     * Casts the host to MainActivity and returns its configuration, or null once detached; callers
     * treat null as having no configuration to work with.
     */
    public final ConfigurationHandler getConfigurationHandler()
    {
        if (this.getActivity() != null) {
            return ((MainActivity) this.getActivity()).configuration;
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        // Because the instance survives configuration changes, onCreateView can return the
        // existing binding and onViewCreated keeps the existing presenter.
        this.setRetainInstance(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // With no configuration handler (for example when detached), no menu items are added at
        // all.
        if (this.getConfigurationHandler() == null)
            return;

        menuInflater.inflate(R.menu.fragment_main, menu);

        MenuItem filterMenuItem = menu.findItem(R.id.menu_fragment_main__item_filter);
        int selectedMode = ((MainActivity) this.requireActivity()).selectedMode;
        // The filter item is hidden in mode 1 or without filter access; otherwise its icon
        // reflects whether the current filter is enabled.
        if (selectedMode == 1 || !Configuration.AccessResult.hasAccess(this.filterAccess)) {
            filterMenuItem.setVisible(false);
        } else {
            filterMenuItem.setIcon(this.documentFilter != null && this.documentFilter.enabled ? R.drawable.ic_filter_filtered : R.drawable.ic_filter_not_filtered)
                          .setVisible(this.getConfigurationHandler() != null && this.currentFolder != null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated and bound only once, and later calls reuse the same root view.
        if (this.binding == null) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            // viewId tracks the view being looked up so a missing one can be reported
            int viewId = R.id.fragment_main__custom_recycler_view_items;
            CustomRecyclerView customRecyclerView = (CustomRecyclerView) rootView.findViewById(R.id.fragment_main__custom_recycler_view_items);
            if (customRecyclerView != null) {
                viewId = R.id.fragment_main__divider;
                View divider = rootView.findViewById(R.id.fragment_main__divider);
                if (divider != null) {
                    viewId = R.id.fragment_main__search_view;
                    SearchView searchView = (SearchView) rootView.findViewById(R.id.fragment_main__search_view);
                    if (searchView != null) {
                        this.binding = new FragmentMainBinding((ConstraintLayout) rootView, customRecyclerView, divider, searchView);
                        return this.binding.root;
                    }
                }
            }
            // Each lookup sets viewId before it runs, so the message names the first missing view;
            // for example, if the divider is absent, viewId holds fragment_main__divider when this
            // throws.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(viewId)));
        }
        return this.binding.root;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the filter item is handled here; returning false for any other item leaves it to
        // the activity or other fragments.
        if (item.getItemId() == R.id.menu_fragment_main__item_filter) {
            ViewUtils.hideKeyboard(this.getActivity());
            if (this.getActivity() != null) {
                ((BaseActivity) this.getActivity()).checkAccess(this.filterAccess, AccessOperation.FilterDocuments, new MultiTargetHandler(6, this));
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The presenter is kept with the retained fragment, as the list stays wired to it.
        if (this.presenter == null)
            this.presenter = new DocumentListPresenter(this, ((MainActivity) this.requireActivity()).selectedMode);
        // Setup runs only while the recycler view has no listener, so a reused binding does not
        // get a second divider decoration.
        if (this.getActivity() != null
                    && this.binding.customRecyclerView.getCustomRecyclerViewListener() == null) {
                this.binding.customRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this.requireActivity(), DividerItemDecoration.VERTICAL));
                // The boolean passed with the listener is true only in mode 0.
                this.binding.customRecyclerView.setCustomRecyclerViewListener(this.presenter.listListener, ((MainActivity) this.getActivity()).selectedMode == 0);
                CustomRecyclerView recyclerView = this.binding.customRecyclerView;
                ListState listState = recyclerView.listState;
                if (listState != null) {
                    // The list state is disabled and a loading indicator is shown until data
                    // arrives.
                    listState.enabled = false;
                }
                recyclerView.showLoading();
        }

        if (this.getArguments() != null) {
            if (this.currentFolder == null) {
                this.currentFolder = (FolderNode) this.getArguments().getSerializable("key_current_folder");
            }

            // Loading starts at once unless the arguments ask to wait for init; a pending reload
            // request overrides that wait.
            if (!this.getArguments().getBoolean("key_wait_for_init", false) || this.isReloadRequested) {
                this.refreshContent(this.getConfigurationHandler());
            }

            if (this.currentFolder != null) {
                // This runs after refreshContent, so the folder's title replaces the mode title
                // that updateTitle set.
                this.requireActivity().setTitle(this.currentFolder.title);
                // In mode 0, breadcrumbs show only when no DocumentFilter is applied and the
                // activity has breadcrumb folders.
                if (this.getActivity() != null
                            && ((MainActivity) this.getActivity()).selectedMode == 0
                            && this.currentFolder != null
                            && !(this.documentFilter instanceof DocumentFilter)) {
                        MainActivity activity = (MainActivity) this.requireActivity();
                        if (!ViewUtils.isEmpty(activity.breadcrumbFolders)) {
                            activity.breadcrumbRecyclerView.setVisibility(View.VISIBLE);
                        }
                }
            } else {
                this.updateTitle();
            }
        }

        ((MainActivity) this.requireActivity()).documentListFragment = this;

        if (this.getActivity() != null) {
            // An enabled filter hides the search box and divider, then posts PostedViewTask to run
            // on the search view's message queue.
            if (this.documentFilter != null && this.documentFilter.enabled) {
                this.isSearchShown = false;
                this.binding.searchView.setVisibility(View.GONE);
                this.binding.divider.setVisibility(View.GONE);
                this.binding.searchView.post(new PostedViewTask(20, this));
            } else if (((MainActivity) this.getActivity()).selectedMode == 0) {
                this.binding.searchView.setVisibility(View.VISIBLE);
                this.binding.divider.setVisibility(View.VISIBLE);
            }

            // The task is also posted when a filter exists that is neither a DocumentFilter nor
            // enabled; in every other case nothing is posted.
            if (this.documentFilter == null || this.documentFilter instanceof DocumentFilter || this.documentFilter.enabled) {
            } else {
                this.binding.searchView.post(new PostedViewTask(20, this));
            }

            // Keeps the search field expanded instead of collapsed to an icon.
            this.binding.searchView.setIconifiedByDefault(false);
            this.binding.searchView.setOnQueryTextListener(new QueryTextListener(this));
        }

        ErrorDialogHelper errorCallback = this.errorHandler;

        FragmentActivity activity = this.getActivity();

        // Reattach the button handlers of an error dialog that survived recreation
        if (activity != null) {
            ServerErrorDialogFragment fragment = (ServerErrorDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("server_error_handler_tag_error_dialog");
            if (fragment != null) {

                // The positive action is built from the dialog's stored errorResponse through this
                // fragment's error handler, and the negative action through the static helper.
                ErrorDialogAction positiveAction = errorCallback.createPositiveAction(activity, fragment.errorResponse);
                // Each button is rewired only if the dialog and that button exist, and the new
                // action is stored on the dialog fragment as well.
                if (fragment.alertDialog != null && fragment.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    fragment.positiveAction = positiveAction;
                    fragment.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ActionClickListener(2, fragment, positiveAction));
                }

                GoBackListener negativeResult = ErrorDialogHelper.createNegativeAction(activity, fragment.errorResponse);
                if (fragment.alertDialog != null && fragment.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    fragment.negativeAction = negativeResult;
                    fragment.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ActionClickListener(2, fragment, negativeResult));
                }

                // After both buttons are rewired, the dialog's callback is cleared.
                fragment.callback = null;
            }
        }

    }

    /**
     * Does nothing when detached; in mode 0 with no folder it starts a ResponseHandler instead of
     * paging through the presenter.
     */
    public final void loadDocuments()
    {
        if (this.getActivity() == null)
            return;

        if (((MainActivity) this.getActivity()).selectedMode == 0 && this.currentFolder == null) {
            CustomRecyclerView recyclerView = this.binding.customRecyclerView;
            String emptyText = this.presenter.listListener.getEmptyText();
            EmptyRecyclerView emptyView = recyclerView.emptyRecyclerView;
            if (emptyView != null) {
                emptyView.setEmptyViewText(emptyText);
            }

            FragmentActivity activity = this.getActivity();
            Staff staff = ((MainActivity) this.getActivity()).currentStaff;
            // The activity is passed twice, with the current staff, the shared queryTextListener
            // and the value 4.
            new ResponseHandler(activity, activity, staff, this.queryTextListener, 4).start();
        } else {
            // Only when no filter exists yet is a default built for the current mode; an existing
            // filter is reused as it is.
            if (this.documentFilter == null) {
                CustomRecyclerView recyclerView = this.binding.customRecyclerView;
                String emptyText = this.presenter.listListener.getEmptyText();
                EmptyRecyclerView emptyView = recyclerView.emptyRecyclerView;
                if (emptyView != null) {
                    emptyView.setEmptyViewText(emptyText);
                }

                if (((MainActivity) this.getActivity()).selectedMode == 0) {
                    // Mode 0 filters on the current folder and the staff's encId, so currentStaff
                    // must be non-null here or a NullPointerException is thrown.
                    this.documentFilter = new FilterParams(this.currentFolder, 1, ((MainActivity) this.getActivity()).currentStaff.encId);
                } else {
                    String encId = ((MainActivity) this.getActivity()).currentStaff.encId;
                    // Other modes get an otherwise default FilterParams that carries only the
                    // staff's encId.
                    FilterParams filterParams = new FilterParams();
                    filterParams.selectedStaffId = encId;
                    this.documentFilter = filterParams;
                }
            } else {
                // A search or an applied filter that finds nothing says so.
                EmptyRecyclerView emptyView = this.binding.customRecyclerView.emptyRecyclerView;
                if (emptyView != null) {
                    emptyView.setEmptyViewText(this.presenter.listListener.getEmptyText());
                }
            }

            // documentFilter is non-null here on every path, since the branch above builds one
            // whenever it was missing.
            if (this.documentFilter instanceof DocumentFilter || this.documentFilter.enabled) {
                ((MainActivity) this.getActivity()).breadcrumbRecyclerView.setVisibility(View.GONE);
            } else if (((MainActivity) this.getActivity()).selectedMode == 0) {
                MainActivity activity = (MainActivity) this.getActivity();
                if (!ViewUtils.isEmpty(activity.breadcrumbFolders)) {
                    activity.breadcrumbRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            // The search box counts as shown only while the filter is not enabled; the presenter
            // then fetches the first page.
            this.isSearchShown = !this.documentFilter.enabled;
            this.presenter.loadPage(1);
        }
    }

    /**
     * Returns early when detached, or when data is already loaded and no reload was requested; for
     * example, a second call with isReloadRequested false does nothing.
     */
    public final void refreshContent(ConfigurationHandler requestedDocumentSource)
    {
        if (this.getActivity() == null || this.isDataLoaded && !this.isReloadRequested)
            return;

        if (((MainActivity) this.getActivity()).selectedMode == 0) {
            this.binding.divider.setVisibility(View.VISIBLE);
            this.binding.searchView.setVisibility(View.VISIBLE);
        }

        // With no handler, the list is emptied and the refresh indicator stopped without loading;
        // isDataLoaded stays false, so a later call can still load.
        if (requestedDocumentSource == null) {
            this.binding.customRecyclerView.clear();
            this.binding.customRecyclerView.setItems(null, true, false);
            this.binding.customRecyclerView.setRefreshing(false);
        } else {
            // The menu is invalidated here, and again below once the access results are fetched,
            // because onCreateOptionsMenu reads filterAccess.
            this.getActivity().invalidateOptionsMenu();

            CustomRecyclerView recyclerView = this.binding.customRecyclerView;
            // Paging restarts at 1 and the loading indicator shows before loadDocuments asks for
            // page 1.
            recyclerView.setPageNumber(1);
            recyclerView.showLoading();

            this.loadDocuments();
            // The flags are set right after loadDocuments starts the request, not when its data
            // arrives.
            this.isDataLoaded = true;
            this.isReloadRequested = false;
            if (this.getActivity() != null) {
                ServiceContainer serviceContainer = ((BaseApplication) this.getActivity().getApplication()).serviceContainer;
                // The access results come from the activity's handler via getConfigurationHandler,
                // not from the argument, and use the application's service container.
                this.filterAccess = this.getConfigurationHandler().getFilterAccess(serviceContainer);
                this.documentAccess = this.getConfigurationHandler().getDocumentAccess(serviceContainer);
            }

            this.getActivity().invalidateOptionsMenu();
        }

        this.updateTitle();
    }

    /**
     * Sets a fixed title for mode 0 or 1 and leaves the title unchanged for any other mode;
     * requireActivity throws if the fragment is detached.
     */
    public final void updateTitle()
    {
        if (((MainActivity) this.requireActivity()).selectedMode == 0) {
            this.requireActivity().setTitle(R.string.menu_navigation_drawer__item_available_documents_title);
        } else if (((MainActivity) this.requireActivity()).selectedMode == 1) {
            this.requireActivity().setTitle(R.string.menu_navigation_drawer__item_recent_documents_title);
        }
    }

}
