/*
 * Wraps a Configuration and answers, for each list, whether the user may open it. Every public
 * check funnels into getAccessResult with a list name and the access codes that list needs. A
 * subclass that overrides that one method therefore changes all the checks at once.
 */
package config;

import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.Staff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import account.ServiceContainer;

/**
 * Answers the access questions of the lists from the server's configuration.
 */
public class ConfigurationHandler implements Serializable {

    public final Configuration configuration;
    public final Collection<Staff> staffs;

    public ConfigurationHandler(Configuration configuration) {
        this.configuration = configuration;
        // A missing staff collection becomes an empty list, so readers of staffs need no null
        // check.
        this.staffs = configuration.staffs != null ? configuration.staffs : new ArrayList<Staff>();
    }

    /**
     * The result the configuration gives the list; the commands are the access codes the list
     * needs. Without a service container the app runs under nothing is available.
     */
    public Configuration.AccessResult getAccessResult(String list, ServiceContainer serviceContainer, String... commands) {
        if (serviceContainer == null)
            return Configuration.AccessResult.NOT_AVAILABLE;
        // Here only the list name decides; the commands are read by the override in
        // ExtendedConfigurationHandler.
        return configuration.getAccessResult(list);
    }

    /** The recent documents list. */
    public Configuration.AccessResult getRecentDocumentsAccess(ServiceContainer serviceContainer) {
        return getAccessResult("RecentDocuments", serviceContainer, "ViewRecentDocuments");
    }

    /** The available documents (folder) list. */
    public Configuration.AccessResult getAvailableDocumentsAccess(ServiceContainer serviceContainer) {
        return getAccessResult("AvailableDocuments", serviceContainer, "ViewAvailableDocumentStructure");
    }

    /**
     * The filter screen, which needs both the folder structure right and the filter right.
     */
    public Configuration.AccessResult getFilterAccess(ServiceContainer serviceContainer) {
        return getAccessResult("FilterDocuments", serviceContainer, "ViewAvailableDocumentStructure", "FilterDocuments");
    }

    /** The documents and their files. */
    public Configuration.AccessResult getDocumentAccess(ServiceContainer serviceContainer) {
        return getAccessResult("DocumentFiles", serviceContainer, "ViewDocumentFile");
    }
}
