/*
 * Creates one shared thread pool and main-thread handler. At start-up it loads the account's
 * stored service container and trial mode under the edition name. The ready flag records whether a
 * user is signed in, and the first change from not ready to ready asks the activity on screen, if
 * any, to load its configuration. Subclasses only choose the AppType.
 */
package com.jaltetec.didgah.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.version.VersionUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import account.ServiceContainer;
import account.AccountStore;
import appinfo.AppType;

/**
 * The application base: the background executor, the main thread handler and what the server's
 * configuration told about the app (its service container and trial mode).
 */
public abstract class BaseApplication extends Application {

    /**
     * A cached pool creates threads as needed, reuses idle ones and has no upper bound.
     */
    public final Executor executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ServiceContainer serviceContainer;
    public ServiceContainer trialMode;
    /** The activity between its onResume and onPause, or null. */
    public BaseActivity runningActivity;
    private boolean ready;

    public abstract AppType getAppType();

    /**
     * The key under which the account keeps this app's service container and trial mode.
     */
    public String getEdition() {
        // The AppType constant's name, so each app type keeps its own stored values.
        return getAppType().name();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(this);
        // A signed-in account makes the app ready at once; otherwise the sign-in sets it.
        setReady(AccountStore.getCurrentUser(this) != null);
    }

    /**
     * Reads the base URLs and the stored service container and trial mode of the account.
     */
    public static void initialize(Application application) {
        VersionUtils.initialize(application);
        // The cast throws unless the application is a BaseApplication.
        BaseApplication app = (BaseApplication) application;
        app.serviceContainer = AccountStore.getServiceContainer(application, app.getEdition());
        app.trialMode = AccountStore.getTrialMode(application, app.getEdition());
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Becoming ready lets the running activity load its configuration.
     */
    public void setReady(boolean ready) {
        // Only a change from false to true triggers loading; calling setReady(true) again does
        // nothing more.
        boolean becameReady = ready && !this.ready;
        this.ready = ready;
        if (becameReady && runningActivity != null)
            runningActivity.loadConfiguration();
    }
}
