/*
 * Holds a single log tag, WorkForegroundRunnable with the Logger prefix, built once when the class
 * loads.
 */
package work;

import workmanager.Logger;

public abstract class WorkForegroundRunnableTag {
    public static final String TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("WorkForegroundRunnable");
        TAG = tagWithPrefix;
    }
}
