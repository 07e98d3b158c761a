/*
 * Hosts the main document screen: a navigation drawer, a toolbar, a breadcrumb row and one
 * DocumentListFragment kept under the tag tag_fragment_main in the content container. The selected
 * mode (0 or 1, marked in the drawer as the available or recent documents item) is held in
 * selectedMode, written to the client_config preferences by switchMode, and read back from there
 * or from instance state in onCreate. Configuration, current staff and breadcrumbs are restored in
 * onCreate and saved in onSaveInstanceState under the same keys. loadConfiguration fetches a
 * configuration or reuses the restored one, and handleConfiguration checks access and then
 * refreshes or rebuilds the fragment. The drawer menu holds either the mode items or a staff list,
 * and isStaffListExpanded tells onNavigationItemSelected which one a selected item belongs to.
 */
package com.jaltetec.didgah.edms;

import account.ServiceContainer;
import account.AccountStore;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import binding.ActivityMainBinding;

import cache.CacheErrorHandler;
import cache.CacheValidationCallback;

import callback.ErrorDialogCallback;

import com.jaltetec.didgah.breadcrumb.BreadcrumbRecyclerView;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.Staff;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.CollapsingNavigationDrawer;
import com.jaltetec.didgah.common.ui.KeyboardListenerFrameLayout;
import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;

import config.ConfigurationHandler;
import config.AccessOperation;

import dialog.ServerErrorDialogFragment;

import format.ErrorHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import loader.ConfigurationLoadCallback;

import edms.ui.main.DocumentListFragment;

import app.document.filter.DocumentFilter;
import main.HeaderClickListener;
import main.HeaderLongClickListener;
import main.NavigationHeaderTask;
import tasks.DeferredTask;

import app.navigation.NavigationDrawerController;

import util.ViewUtils;

import app.version.VersionController;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static final int NO_MODE = 0;
    public final ErrorHandler errorHandler = new ErrorHandler();
    public DocumentListFragment documentListFragment;
    public View headerView;
    public View staffSwitcherView;
    public TextView avatarTextView;
    public TextView titleView;
    public TextView userNameView;
    /**
     * 0 checks the available-documents drawer item and 1 the recent-documents item; other values
     * leave onCreate without a fragment.
     */
    public int selectedMode;
    /**
     * True while the drawer lists staff members instead of the mode items;
     * onNavigationItemSelected then treats item IDs as staffList indexes.
     */
    public boolean isStaffListExpanded;
    public Staff currentStaff;
    /**
     * Copied from configuration.staffs in onCreate only when a configuration was restored; a null
     * or empty list means the header gets no staff-switch click listeners.
     */
    public ArrayList staffList;
    public ConfigurationHandler configuration;
    public List breadcrumbFolders;
    public SearchConditionAdapter breadcrumbAdapter;
    public BreadcrumbRecyclerView breadcrumbRecyclerView;
    public ActivityMainBinding binding;
    public NavigationDrawerController navigationHelper;
    public VersionController accessCodeProvider;
    /**
     * Recomputed from a restored configuration in onCreate; handleConfiguration compares them with
     * HAS_FULL_ACCESS and onNavigationItemSelected passes them to checkAccess.
     */
    public Configuration.AccessResult recentDocumentsAccess, availableDocumentsAccess;

    @SuppressLint("InflateParams")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and attached by setContentView below, which is why the
        // InflateParams lint warning is suppressed.
        View contentView = getLayoutInflater().inflate(R.layout.activity_main, null);
        CollapsingNavigationDrawer navigationDrawer = (CollapsingNavigationDrawer) contentView.findViewById(R.id.activity_main__collapsing_navigation_drawer);

        // bind the required views; the ID of the first missing one is reported
        ActivityMainBinding mainBinding = null;
        int missingId = R.id.activity_main__content;
        if ((KeyboardListenerFrameLayout) contentView.findViewById(R.id.activity_main__content) != null) {
            // The navigation view is never null-checked and goes into the binding as found, so
            // later code tests binding.navigationView before each use.
            NavigationView navView = (NavigationView) contentView.findViewById(R.id.activity_main__nav_view);
            missingId = R.id.activity_main__recycler_view_breadcrumb_folders;
            BreadcrumbRecyclerView breadcrumbView = (BreadcrumbRecyclerView) contentView.findViewById(R.id.activity_main__recycler_view_breadcrumb_folders);
            if (breadcrumbView != null) {
                missingId = R.id.activity_main__toolbar;
                MaterialToolbar toolbarView = (MaterialToolbar) contentView.findViewById(R.id.activity_main__toolbar);
                if (toolbarView != null) {
                    mainBinding = new ActivityMainBinding(contentView, navigationDrawer, navView, breadcrumbView, toolbarView, contentView);
                }
            }
        }
        if (mainBinding == null) {
            String resourceName = contentView.getResources().getResourceName(missingId);
            // Example: if the breadcrumb list is absent, missingId already holds its ID when the
            // chain stops, so the message names that view's resource.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = mainBinding;

        setContentView(contentView);

        // Created before any configuration load because loadConfiguration asks it for the access
        // code requests.
        accessCodeProvider = VersionController.createVersionController(this.getApplication());

        NavigationView navigationView = (NavigationView) mainBinding.navigationView;
        if (navigationView != null) {
            // post queues the header task on the view's message queue, so it runs after onCreate
            // has finished setting up the fields it may read.
            navigationView.post(new NavigationHeaderTask(this, 1));
        }

        // Phones get controller variant 0 and tablets variant 1, chosen by the device_is_tablet
        // boolean resource.
        navigationHelper = !getResources().getBoolean(R.bool.device_is_tablet) ? new NavigationDrawerController(this, 0) : new NavigationDrawerController(this, 1);

        MaterialToolbar toolbar = (MaterialToolbar) this.binding.toolbar;
        setSupportActionBar(toolbar);
        setTitle("");

        // Fix Toolbar title alignment using Reflection on the Title TextView
        try {
            // mTitleTextView is a private field of the AppCompat Toolbar, so it is read by
            // reflection; a null view is skipped, and any exception, such as a missing field,
            // leaves the default layout.
            java.lang.reflect.Field titleTextViewField = androidx.appcompat.widget.Toolbar.class.getDeclaredField("mTitleTextView");
            titleTextViewField.setAccessible(true);
            TextView titleTextView = (TextView) titleTextViewField.get(toolbar);
            if (titleTextView != null) {
                android.view.ViewGroup.LayoutParams layoutParams = titleTextView.getLayoutParams();
                // Full width plus locale-based layout and text direction let the title align with
                // the reading direction of the current locale.
                layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                titleTextView.setLayoutParams(layoutParams);
                titleTextView.setLayoutDirection(android.view.View.LAYOUT_DIRECTION_LOCALE);
                titleTextView.setTextDirection(android.view.View.TEXT_DIRECTION_LOCALE);
            }
        } catch (Exception ignored) {
        }

        this.breadcrumbRecyclerView = (BreadcrumbRecyclerView) this.binding.breadcrumbRecyclerView;

        // read previously-selected mode, or restore from instance state
        if (savedInstanceState == null) {
            // The literal client_config is never empty, so the named private preferences file is
            // always read; with nothing saved, mode 0 is used.
            selectedMode = (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(this)
                    : getSharedPreferences("client_config", MODE_PRIVATE)).getInt("key_last_selected_mode", 0);
        } else {
            selectedMode = savedInstanceState.getInt("key_mode");
            // Configuration, staff and breadcrumbs come back only on recreation; on a fresh start
            // they stay null here.
            configuration = (ConfigurationHandler) savedInstanceState.getSerializable("key_configuration");
            currentStaff = (Staff) savedInstanceState.getSerializable("key_current_staff");
            breadcrumbFolders = (List) savedInstanceState.getSerializable("key_breadcrumb_folders");
            if (configuration != null) {
                // Access results are not saved but recomputed from the restored configuration with
                // the application's service container.
                ServiceContainer serviceContainer = ((BaseApplication) this.getApplication()).serviceContainer;

                recentDocumentsAccess = configuration.getRecentDocumentsAccess(serviceContainer);
                availableDocumentsAccess = configuration.getAvailableDocumentsAccess(serviceContainer);
            }
        }

        navigationHelper.setup((MaterialToolbar) this.binding.toolbar, this.binding);
        navigationView = (NavigationView) this.binding.navigationView;
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        // On a fresh start configuration is still null at this point, so neither the header task
        // nor staffList is set up here.
        if (configuration != null) {
            if (navigationView != null) {
                navigationView.post(new NavigationHeaderTask(this, 0));
            }

            // A new list, so changes to staffList do not alter configuration.staffs.
            staffList = new ArrayList(configuration.staffs);
        }

        // A fresh start builds a new fragment. A recreation reuses the one the fragment manager
        // restored under the same tag, so a second fragment is not added. Modes other than 0 and 1
        // leave documentListFragment null.
        if (savedInstanceState == null) {
            if (selectedMode == 0 || selectedMode == 1) {
                // initTree is true here and reaches the fragment as key_wait_for_init.
                switchMode(selectedMode, true);
            }
        } else {
            if (selectedMode == 0 || selectedMode == 1) {
                this.documentListFragment = (DocumentListFragment) getSupportFragmentManager().findFragmentByTag("tag_fragment_main");
            }
        }

        // breadcrumbFolders is null on a fresh start; the adapter's own breadcrumbs list is what
        // onSaveInstanceState later saves.
        breadcrumbAdapter = new SearchConditionAdapter(this, this, breadcrumbFolders, 1);
        BreadcrumbRecyclerView breadcrumbList = (BreadcrumbRecyclerView) this.binding.breadcrumbRecyclerView;
        breadcrumbList.setAdapter(breadcrumbAdapter);
        // Scrolling to the last index keeps the last restored folder in view; for example, three
        // folders scroll to position 2.
        if (!ViewUtils.isEmpty(breadcrumbFolders))
            breadcrumbList.scrollToPosition(breadcrumbAdapter.getItemCount() - 1);
    }

    /**
     * Wires the drawer header views stored in the activity's fields, fills them from
     * currentStaff.title and rebuilds the menu, so those fields and currentStaff must be set
     * before it runs. The staff-switch listeners and the drop-down arrow are added only when
     * staffList has entries, so without staff the header cannot expand.
     */
    public static void setupHeader(MainActivity activity) {
        if (!ViewUtils.isEmpty(activity.staffList)) {
            activity.staffSwitcherView.setOnClickListener(new HeaderClickListener(activity, 0));
        }

        if (activity.titleView != null) {
            activity.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, !ViewUtils.isEmpty(activity.staffList) ? R.drawable.ic_navigation_arrow_drop_down : 0, 0);
            activity.titleView.setOnLongClickListener(new HeaderLongClickListener(activity, 0));
            if (!ViewUtils.isEmpty(activity.staffList)) {
                activity.titleView.setOnClickListener(new HeaderClickListener(activity, 1));
            }
        }

        if (activity.userNameView != null) {
            activity.userNameView.setOnLongClickListener(new HeaderLongClickListener(activity, 1));
        }

        activity.updateHeader(activity.currentStaff.title);

        activity.updateNavigationMenu();
    }

    /**
     * Collapsing restores the down arrow and rebuilds the mode menu through updateNavigationMenu.
     * Expanding clears the menu and adds one item per staff member whose item ID is its index in
     * staffList, which onNavigationItemSelected relies on. titleView and staffList must be
     * non-null.
     */
    public final void toggleStaffList() {
        if (isStaffListExpanded) {
            isStaffListExpanded = false;
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_navigation_arrow_drop_down, 0);
            updateNavigationMenu();
        } else {
            isStaffListExpanded = true;
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_navigation_arrow_drop_up, 0);
            NavigationView navigationView = (NavigationView) binding.navigationView;
            if (navigationView != null) {
                navigationView.getMenu().clear();
                // Example: three staff members become items with IDs 0, 1 and 2, in list order.
                for (int i = 0; i < staffList.size(); i++) {
                    ((NavigationView) binding.navigationView)
                            .getMenu()
                            .add(0, i, 0, ((Staff) staffList.get(i)).title)
                            .setIcon(R.drawable.ic_account);
                }
            }
        }
    }

    /**
     * Shows an error dialog when neither access result grants access; otherwise it moves the mode
     * off one the user lacks full access to, then refreshes the current fragment with config or
     * builds a new one.
     */
    public final void handleConfiguration(ConfigurationHandler config) {
        if (!Configuration.AccessResult.hasAccess(availableDocumentsAccess)
                && !Configuration.AccessResult.hasAccess(recentDocumentsAccess)) {
            // ErrorDialogCallback variant 1 handles the OK press; no negative button is shown.
            final ServerErrorDialogFragment serverErrorDialogFragment = new ServerErrorDialogFragment();
            serverErrorDialogFragment.title = getString(R.string.error);
            serverErrorDialogFragment.message = getString(R.string.edms_not_available);
            serverErrorDialogFragment.iconResId = 0;
            serverErrorDialogFragment.positiveButtonText = getString(R.string.ok);
            serverErrorDialogFragment.negativeButtonText = null;
            serverErrorDialogFragment.callback = new ErrorDialogCallback(1, this);
            serverErrorDialogFragment.show(getSupportFragmentManager(), "");
        } else {
            int oldMode = selectedMode;

            // only the primary access is full: switch mode 0 to mode 1
            if (selectedMode == 0
                    && (availableDocumentsAccess != Configuration.AccessResult.HAS_FULL_ACCESS
                    && recentDocumentsAccess == Configuration.AccessResult.HAS_FULL_ACCESS))
                selectedMode = 1;

            // only the secondary access is full: switch mode 1 to mode 0
            if (selectedMode == 1
                    && (availableDocumentsAccess == Configuration.AccessResult.HAS_FULL_ACCESS
                    && recentDocumentsAccess != Configuration.AccessResult.HAS_FULL_ACCESS))
                selectedMode = 0;

            // Example: mode 0 with available access not full and recent access full becomes 1; the
            // second check needs available access full, which fails, so mode stays 1 and
            // switchMode(1, false) runs. When both or neither are full, the mode is unchanged and
            // the existing fragment reloads.
            if (oldMode == selectedMode) {
                if (documentListFragment != null) {
                    documentListFragment.refreshContent(config);
                }
            } else {
                switchMode(selectedMode, false);
            }
        }
    }

    /**
     * Clears the menu first because inflateMenu appends items, so without it the mode items would
     * be duplicated or mixed with staff entries left by toggleStaffList. It then checks the item
     * matching selectedMode; other modes leave nothing checked.
     */
    public final void updateNavigationMenu() {
        NavigationView navigationView = (NavigationView) binding.navigationView;
        if (navigationView != null) {
            navigationView.getMenu().clear();
            ((NavigationView) binding.navigationView).inflateMenu(R.menu.navigation_drawer);
            BaseActivity.prepareNavigationView(this, (NavigationView) binding.navigationView);
            if (selectedMode == 0) {
                ((NavigationView) binding.navigationView)
                        .getMenu()
                        .findItem(R.id.menu_navigation_drawer__item_available_documents)
                        .setChecked(true);
            } else if (selectedMode == 1) {
                ((NavigationView) binding.navigationView)
                        .getMenu()
                        .findItem(R.id.menu_navigation_drawer__item_recent_documents)
                        .setChecked(true);
            }
        }
    }

    /**
     * Shows the staff title and its initials, the account's displayName below them, then tells the
     * navigation controller to show its content.
     */
    public final void updateHeader(String staffTitle) {
        titleView.setText(staffTitle);

        // initials of the first and the last word of the title
        String initials = "";
        if (staffTitle != null) {
            // Example: Document Control Office gives D.O, a single word gives its first letter, an
            // empty title gives nothing. split drops trailing empty strings but keeps a leading
            // one, so a title like " Office" gives .O.
            String[] words = staffTitle.split(" ");
            if (words.length == 1) {
                if (!TextUtils.isEmpty(words[0])) {
                    initials = words[0].substring(0, 1);
                }
            } else if (words.length > 1) {
                String firstWord = words[0];
                String lastWord = words[words.length - 1];
                initials = (TextUtils.isEmpty(firstWord) ? "" : firstWord.substring(0, 1))
                        + "."
                        + (TextUtils.isEmpty(lastWord) ? "" : lastWord.substring(0, 1));
            }
        }
        avatarTextView.setText(initials);

        if (userNameView != null) {
            // With no stored account name displayName stays null and the user name view is
            // cleared.
            String accountName = AccountStore.getAccountName(this);
            String displayName = null;
            if (accountName != null) {
                // displayName comes from the system AccountManager user data of the account with
                // this name and the app's account type.
                Account account = new Account(accountName, "ir.jaltetec.didgah");
                displayName = AccountManager.get(this).getUserData(account, "displayName");
            }
            userNameView.setText(displayName);
        }
        navigationHelper.showContent();
    }

    /**
     * Fades the title and user name by alpha and scales the avatar linearly with it.
     */
    public final void setHeaderAlpha(float alpha) {
        if (userNameView != null) {
            userNameView.setAlpha(alpha);
        }

        if (titleView != null) {
            titleView.setAlpha(alpha);
        }

        if (avatarTextView != null) {
            // Alpha 1 gives scale 1.0, alpha 0.5 about 0.857 and alpha 0 about 0.714, so the
            // avatar shrinks but never disappears.
            float scale = 0.28571427f * alpha + 0.71428573f;
            avatarTextView.setScaleX(scale);
            avatarTextView.setScaleY(scale);
        }
    }

    /**
     * Switches the main content to the given mode by replacing the main fragment, and saves the mode.
     */
    public final void switchMode(int mode, boolean initTree) {
        // hide breadcrumb
        this.breadcrumbRecyclerView.setVisibility(View.GONE);

        // pop the back stack
        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so screens
        // stacked over the old list, such as a filter fragment, are dropped before it is replaced.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // create fragment
        DocumentListFragment fragment = new DocumentListFragment();

        // pass arguments to fragment
        Bundle args = new Bundle();
        // No folder is passed, so the new fragment receives a null key_current_folder.
        args.putSerializable("key_current_folder", null);
        args.putBoolean("key_wait_for_init", initTree);
        fragment.setArguments(args);

        // Assigned before the transaction, so callers such as updateDocumentList reach the new
        // fragment at once even though commit is applied asynchronously.
        documentListFragment = fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever the content container holds, and the tag lets onCreate find
        // this fragment again after recreation.
        transaction.replace(R.id.activity_main__content, documentListFragment, "tag_fragment_main");
        transaction.commit();

        // save current mode
        (TextUtils.isEmpty("client_config") ? PreferenceManager.getDefaultSharedPreferences(this)
                : getSharedPreferences("client_config", MODE_PRIVATE)).edit().putInt("key_last_selected_mode", mode).commit();
        // The preference is written with a synchronous commit, so a later onCreate without saved
        // state starts in this mode.
        selectedMode = mode;
    }

    /**
     * Takes the filter applied on the filter screen: the screen is closed, and the list reloads
     * with the filter when it shows again.
     */
    public final void updateDocumentList(DocumentFilter filter) {
        // documentListFragment must be non-null, meaning a mode 0 or 1 fragment has been created.
        documentListFragment.documentFilter = filter;
        documentListFragment.isReloadRequested = true;
        // Only the top back-stack entry is popped.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // Returns false without closing the drawer when the available or recent item is picked and
        // checkAccess returns false; any other item passes both tests.
        if (menuItem.getItemId() != R.id.menu_navigation_drawer__item_available_documents || checkAccess(availableDocumentsAccess, AccessOperation.ViewAvailableDocumentStructure, null)) {
            if (menuItem.getItemId() != R.id.menu_navigation_drawer__item_recent_documents || checkAccess(recentDocumentsAccess, AccessOperation.ViewRecentDocuments, null)) {
                // With the staff list open, the item's ID is an index into staffList, as set by
                // toggleStaffList.
                if (isStaffListExpanded) {
                    isStaffListExpanded = false;
                    Staff staff = currentStaff;
                    // Only a different staff member resets modes 0 and 1. Search, filter
                    // and the breadcrumbs are cleared, the list reloads, and an open filter
                    // fragment is popped.
                    if (staff == null || !staff.equals(staffList.get(menuItem.getItemId()))) {
                        currentStaff = (Staff) staffList.get(menuItem.getItemId());
                        int mode = selectedMode;
                        if (mode == 0 || mode == 1) {
                            DocumentListFragment fragment = documentListFragment;
                            // Skipped when the fragment is not attached to an activity.
                            if (fragment.getActivity() != null) {
                                fragment.documentFilter = null;
                                fragment.currentFolder = null;
                                fragment.binding.searchView.clearFocus();
                                fragment.binding.searchView.setQuery("", false);
                                breadcrumbRecyclerView.setVisibility(View.GONE);
                                fragment.isReloadRequested = true;
                                fragment.refreshContent(fragment.getConfigurationHandler());
                                if (getSupportFragmentManager().findFragmentByTag("tag_filter_fragment") != null) {
                                    getSupportFragmentManager().popBackStack();
                                }
                            }
                        }
                    }
                    // The staff list closes after any staff pick, even the current one, and the
                    // header and mode menu are redrawn.
                    titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_navigation_arrow_drop_down, 0);
                    updateHeader(currentStaff.title);
                    updateNavigationMenu();
                } else if (!menuItem.isChecked()) {
                    if (menuItem.isCheckable()) {
                        menuItem.setChecked(true);
                    }
                    // The checked state changes at once, but DeferredTask variant 14 acts on the
                    // item only after 700 ms, after closeDrawer below has already been called.
                    new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(14, this, menuItem), 700L);
                }
                navigationHelper.closeDrawer();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // When the navigation controller reports the press as handled, nothing else runs.
        if (navigationHelper.onBackPressed()) {
            return;
        }

        // In mode 0 with no filter fragment showing, the adapter's breadcrumbs are popped with -1
        // before the default back handling.
        if (selectedMode == 0) {
            if (getSupportFragmentManager().findFragmentByTag("tag_filter_fragment") == null) {
                breadcrumbAdapter.popBreadcrumbsTo(-1);
            }
        }
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigationHelper.toggleDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones read back in onCreate.
        outState.putInt("key_mode", selectedMode);
        outState.putSerializable("key_current_staff", currentStaff);
        outState.putSerializable("key_configuration", configuration);
        // The cast needs the adapter's breadcrumbs list to be Serializable; any other List
        // implementation throws ClassCastException here.
        outState.putSerializable("key_breadcrumb_folders", (Serializable) (List) breadcrumbAdapter.breadcrumbs);
    }

    @Override
    public final void loadConfiguration() {
        // The drawer is prepared whether or not a configuration exists yet.
        BaseActivity.prepareNavigationView(this, (NavigationView) this.binding.navigationView);

        if (this.configuration == null) {
            final Application app = getApplication();
            // Without a restored configuration, one is fetched through ClientCachedData: the
            // validation callback carries the application, a ConfigurationLoadCallback back to
            // this activity and the access code requests, and CacheErrorHandler receives failures.
            ClientCachedData.fetchConfiguration(0, app, new CacheValidationCallback(this, app, new ConfigurationLoadCallback(1, this), accessCodeProvider.getAccessCodeRequests(this.getApplication())), CacheErrorHandler.INSTANCE);
        } else {
            // A restored configuration goes straight to handleConfiguration, with its access
            // results already computed in onCreate.
            handleConfiguration(configuration);
        }
    }
}
