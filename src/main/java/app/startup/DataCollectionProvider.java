/*
 * Supplies one of three objects from get(), chosen by the kind fixed at construction. Kind 0
 * builds a HeartBeatStorage from a Context and a path string. Kind 1 builds a g9.a_2 whose flag
 * says whether automatic data collection is enabled. Every other kind asks the v8.b_2 held in
 * source to produce a component. The context and source fields are untyped, so each branch casts
 * them to the types it expects, and a mismatched construction fails with a ClassCastException only
 * when get() runs.
 */
package app.startup;

import a7.a1_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;

public final class DataCollectionProvider implements b9.a_2 {

    /**
     * Selects the branch of get(): 0 and 1 have fixed meanings, and every other value falls to the
     * default branch.
     */
    public final int kind;

    /**
     * A Context for kinds 0 and 1, and a v8.f_2 for the default branch.
     */
    public final Object context;

    /**
     * A path string for kind 0, a q8.f_2 for kind 1, and a v8.b_2 for the default branch.
     */
    public final Object source;

    public DataCollectionProvider(final int kind, final Object context, final Object source) {
        this.kind = kind;
        this.context = context;
        this.source = source;
    }

    @Override
    public Object get() {
        // Each call builds a new object and nothing is cached here, so a caller that needs a
        // single instance must wrap this provider itself.
        switch (kind) {
            case 0:
                final Context context = (Context) this.context;
                final String cachePath = (String) source;

                return new HeartBeatStorage(context, cachePath);

            case 1:
                final q8.f_2 firebaseApp = (q8.f_2) source;
                Context applicationContext = (Context) this.context;
                final String applicationId = firebaseApp.c();
                final z8.a_2 dataCollectionConfig = (z8.a_2) firebaseApp.d.a(
                    z8.a_2.class);

                final g9.a_2 settings = new g9.a_2();
                final int sdk = Build.VERSION.SDK_INT;
                if (sdk >= 24) {
                    applicationContext = sdk >= 24 ? i0.c_2.a(applicationContext) : null;
                }
                // The application id from c() is appended to the preferences name, so each id
                // keeps its own stored flag.
                final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(
                    "com.google.firebase.common.prefs:" + applicationId, 0);
                // A value saved in preferences takes precedence, and the manifest meta-data is
                // read only when no such key is stored.
                final boolean hasStoredValue = sharedPreferences.contains("firebase_data_collection_default_enabled");
                // The flag stays true when neither preferences nor meta-data carry the key, or
                // when the package lookup throws.
                boolean isAutomaticDataCollectionEnabled = true;

                if (hasStoredValue) {
                    isAutomaticDataCollectionEnabled = sharedPreferences.getBoolean(
                        "firebase_data_collection_default_enabled", true);
                } else {
                    // fall back to the manifest meta-data
                    try {
                        final PackageManager packageManager = applicationContext.getPackageManager();
                        if (packageManager != null) {
                            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                                applicationContext.getPackageName(), 128);
                            if (applicationInfo != null) {
                                final BaseBundle metaData = applicationInfo.metaData;
                                if (metaData != null
                                    && metaData.containsKey("firebase_data_collection_default_enabled")) {
                                    isAutomaticDataCollectionEnabled = applicationInfo.metaData.getBoolean(
                                        "firebase_data_collection_default_enabled");
                                }
                            }
                        }
                    } catch (final PackageManager.NameNotFoundException ignored) {
                    }
                }

                // Only this one field of the fresh settings object is set here.
                settings.a = isAutomaticDataCollectionEnabled;
                return settings;

            default:
                final v8.f_2 module = (v8.f_2) this.context;
                final v8.b_2 registerComponent = (v8.b_2) source;

                // Returns whatever the registrar's f yields for a new a1_2 built from the
                // registrar and the module.
                return registerComponent.f
                    .f(
                        new a1_2(
                            registerComponent,
                            module));
        }
    }

    /**
     * A shortcut for kind 1 that takes source first, the reverse of the general constructor's
     * order.
     */
    public DataCollectionProvider(final q8.f_2 source, final Context context) {
        this.kind = 1;
        this.source = source;
        this.context = context;
    }
}
