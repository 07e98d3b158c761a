/*
 * A shared logger created lazily. getInstance is synchronized, so concurrent first calls get one
 * instance, and log writes at error level under one fixed tag.
 */
package logging;

import android.util.Log;

/**
 * Writes caught failures to the log, tagged with the place they were caught at.
 */
public final class ErrorLogger {

    public static final String TAG = "ErrorLogger";
    public static ErrorLogger instance;

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public final void log(String where, Throwable error) {
        Log.e(TAG, where, error);
    }
}
