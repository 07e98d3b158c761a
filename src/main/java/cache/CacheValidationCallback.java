/*
 * Finishes loading a configuration from one server answer. onDataLoaded parses the JSON, then the
 * access-code requests run one at a time, each starting from the answer to the previous one, and
 * fill configuration.accessCodes. onConfigurationLoaded then writes edition, trial mode and
 * matching server versions to the account, initializes the application and only then checks the
 * activity. Every failure ends in onError, which checks the activity the same way; a null activity
 * never blocks delivery.
 */
package cache;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.version.VersionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import account.AccountStore;
import app.async.AsyncOperationException;
import loader.ConfigurationLoadCallback;

/**
 * Turns the configuration the server sent into a Configuration, adds the access codes of the
 * access-code requests, stores the edition, trial mode and server versions in the account and
 * hands the configuration on, unless the activity has finished or gone meanwhile.
 */
public final class CacheValidationCallback {
    public final Activity activity;
    public final Application application;
    public final ConfigurationLoadCallback loadCallback;
    public final AccessCode.AccessCodeRequest[] accessCodeRequests;

    public CacheValidationCallback(Activity activity, Application application, ConfigurationLoadCallback loadCallback,
                                   AccessCode.AccessCodeRequest[] accessCodeRequests) {
        this.activity = activity;
        this.application = application;
        this.loadCallback = loadCallback;
        this.accessCodeRequests = accessCodeRequests;
    }

    public void onDataLoaded(ClientCachedData data) {
        // Gson returns null for missing or JSON-null data, which is reported as an error instead
        // of passing on an empty configuration.
        Configuration configuration = new Gson().fromJson(data.data, Configuration.class);
        if (configuration == null) {
            onError(new AsyncOperationException("Empty configuration", 0));
            return;
        }
        loadAccessCodes(configuration, 0);
    }

    /**
     * The requests are made one after the other; a failed request that is not required is
     * skipped.
     */
    private void loadAccessCodes(final Configuration configuration, final int index) {
        // A null array or an index past the end both end the chain, so a configuration without
        // requests goes straight to onConfigurationLoaded.
        if (accessCodeRequests == null || index >= accessCodeRequests.length) {
            onConfigurationLoaded(configuration);
            return;
        }
        final AccessCode.AccessCodeRequest request = accessCodeRequests[index];
        ClientCachedData.load(application, request.url, response -> {
            List<String> codes = new ArrayList<>();
            // An answer that is not a JSON array still yields an AccessCode, with an empty list of
            // codes.
            if (response.data != null && response.data.isJsonArray()) {
                for (JsonElement code : response.data.getAsJsonArray())
                    codes.add(code.getAsString());
            }
            // Keyed by version type, so a later request for the same type replaces the codes of an
            // earlier one.
            configuration.accessCodes.put(request.versionType, new AccessCode(request.versionType, codes));
            // The next request starts from inside this response handler, which keeps the requests
            // strictly in order.
            loadAccessCodes(configuration, index + 1);
        }, error -> {
            // With requests A not required and B required, A failing moves on to B, while B
            // failing stops the chain with an error and no configuration is delivered.
            if (request.required)
                onError(new AsyncOperationException(error));
            else
                loadAccessCodes(configuration, index + 1);
        });
    }

    private void onConfigurationLoaded(Configuration configuration) {
        BaseApplication app = (BaseApplication) application;
        AccountStore.saveServiceContainer(application, app.getEdition(), configuration.edition);
        AccountStore.saveTrialMode(application, app.getEdition(), configuration.trialMode);
        if (configuration.serverVersions != null) {
            // Keys are matched to VersionType names ignoring case, so a key differing only in case
            // from a constant's name still matches; keys with no match are not saved.
            for (Map.Entry<String, String> version : configuration.serverVersions.entrySet()) {
                for (VersionType versionType : VersionType.values()) {
                    if (versionType.name().equalsIgnoreCase(version.getKey()))
                        AccountStore.saveServerVersion(application, versionType, version.getValue());
                }
            }
        }
        // Saving and initialization run before the activity check, so the account is updated even
        // when the result is no longer delivered.
        BaseApplication.initialize(application);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
            return;
        loadCallback.onConfigurationLoaded(configuration);
    }

    public void onError(AsyncOperationException e) {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed()))
            return;
        loadCallback.onError(e);
    }
}
