/*
 * Chooses version-specific behavior: the factory picks a subclass from the app type and the stored
 * EDMS server version, and subclasses override which access codes to request and which
 * configuration handler to build. The base returns null for access code requests and builds a
 * plain ConfigurationHandler.
 */
package app.version;

import android.app.Application;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.version.VersionType;

import java.util.List;
import java.util.Map;

import appinfo.AppType;
import account.AccountStore;
import config.ConfigurationHandler;

/**
 * performs the business version based operations
 */
public abstract class VersionController {

    /**
     * Falls back to DefaultVersionController when there is no application, no app type, no mapping
     * for it, no EDMS entry or no stored version; the application must be a BaseApplication or the
     * cast throws.
     */
    public static VersionController createVersionController(Application application) {
        if (application == null)
            return new DefaultVersionController();

        final AppType appType = ((BaseApplication) application).getAppType();
        List<VersionType> versionTypes = null;
        if (appType != null) {
            final Map<?, ?> versionTypesByApp = AccountStore.getVersionTypesByApp(application);
            if (versionTypesByApp != null)
                versionTypes = (List<VersionType>) versionTypesByApp.get(appType);
        }
        if (versionTypes != null && versionTypes.contains(VersionType.EDMS)) {
            final String version = AccountStore.getServerVersion(application, VersionType.EDMS);

            if (version == null)
                return new DefaultVersionController();

            // A version string not listed here throws IllegalArgumentException instead of falling
            // back.
            switch (version) {
                case "":
                case "C":
                case "S":
                case "V20210815":
                    return new DefaultVersionController();
                case "V20230909":
                    return new EdmsVersionController();
                default:
                    throw new IllegalArgumentException("There is no edms version controller for version: " + version);
            }
        }

        return new DefaultVersionController();
    }

    public AccessCode.AccessCodeRequest[] getAccessCodeRequests(Application application) {
        return null;
    }

    public ConfigurationHandler createConfigurationHandler(Configuration configuration) {
        return new ConfigurationHandler(configuration);
    }
}
