/*
 * Version controller that VersionController picks for one EDMS server version: it requests a
 * single EDMS access code from the Commands endpoint under VersionUtils.baseUrl and supplies an
 * ExtendedConfigurationHandler in place of the base handler.
 */
package app.version;

import android.app.Application;

import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.version.VersionType;
import com.jaltetec.didgah.common.version.VersionUtils;

import config.ConfigurationHandler;
import confighandler.ExtendedConfigurationHandler;

public final class EdmsVersionController extends DefaultVersionController {

    @Override
    public AccessCode.AccessCodeRequest[] getAccessCodeRequests(Application application) {
        // Initializes VersionUtils on first use so baseUrl is set before the URL is built.
        if (VersionUtils.instance == null)
            VersionUtils.initialize(application);

        return new AccessCode.AccessCodeRequest[]{
                new AccessCode.AccessCodeRequest(VersionType.EDMS, VersionUtils.baseUrl + "/configuration/configuration/Commands", true)
        };
    }

    @Override
    public ConfigurationHandler createConfigurationHandler(Configuration configuration) {
        return new ExtendedConfigurationHandler(configuration);
    }
}
