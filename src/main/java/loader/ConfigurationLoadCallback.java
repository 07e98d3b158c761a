/*
 * Routes a configuration result or failure by kind: 4 goes to a document detail fragment, 1 to the
 * main activity, and any other kind is dropped. For the main activity, a result rebuilds the
 * configuration handler, staff list and access results, then keeps or replaces the current staff.
 * It then posts a drawer header refresh and finally hands over to handleConfiguration.
 */
package loader;

import com.google.android.material.navigation.NavigationView;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.Staff;
import com.jaltetec.didgah.edms.MainActivity;

import java.util.ArrayList;

import account.ServiceContainer;
import app.async.AsyncOperationException;
import app.document.DocumentDetailFragment;
import main.NavigationHeaderTask;

/**
 * Receives the loaded configuration. Kind 1: a MainActivity takes its staffs and access results,
 * sets up the drawer header and decides what to show.
 */
public final class ConfigurationLoadCallback {
    public final int kind;
    public final Object target;

    public ConfigurationLoadCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onConfigurationLoaded(Configuration configuration) {
        // Kind 4: a document detail fragment takes its access results and loads its document.
        if (kind == 4) {
            ((DocumentDetailFragment) target).loadDocument(configuration);
            return;
        }
        if (kind != 1)
            return;
        MainActivity activity = (MainActivity) target;
        ServiceContainer serviceContainer = ((BaseApplication) activity.getApplication()).serviceContainer;
        activity.configuration = activity.accessCodeProvider.createConfigurationHandler(configuration);
        // The staffs are copied into a new list owned by the activity.
        activity.staffList = new ArrayList(activity.configuration.staffs);
        // The staff chosen before is kept while the server still lists it.
        if (activity.currentStaff == null || !activity.staffList.contains(activity.currentStaff))
            activity.currentStaff = activity.staffList.isEmpty() ? null : (Staff) activity.staffList.get(0);
        // Both access results are read from the configuration handler set just above, so these
        // lines must stay after it.
        activity.recentDocumentsAccess = activity.configuration.getRecentDocumentsAccess(serviceContainer);
        activity.availableDocumentsAccess = activity.configuration.getAvailableDocumentsAccess(serviceContainer);
        NavigationView navigationView = (NavigationView) activity.binding.navigationView;
        if (navigationView != null)
            navigationView.post(new NavigationHeaderTask(activity, 0));
        // This runs last, once the staffs and access results are all in place.
        activity.handleConfiguration(activity.configuration);
    }

    /**
     * The failure is reported and the list stops waiting, empty.
     */
    public void onError(AsyncOperationException e) {
        if (kind == 4) {
            ((DocumentDetailFragment) target).documentCallback.onExceptionOccurred(0, e);
            return;
        }
        if (kind != 1)
            return;
        MainActivity activity = (MainActivity) target;
        activity.errorHandler.handleException(activity, e, "MainActivity$ConfigurationLoadCallback.onError()");
        // refreshContent(null) is called only when a list fragment exists.
        if (activity.documentListFragment != null)
            activity.documentListFragment.refreshContent(null);
    }
}
