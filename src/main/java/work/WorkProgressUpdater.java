/*
 * Has no members; loading it only calls Logger.tagWithPrefix once.
 */
package work;

import workmanager.Logger;

public final class WorkProgressUpdater {

    static {
        Logger.tagWithPrefix("WorkProgressUpdater");
    }
}
