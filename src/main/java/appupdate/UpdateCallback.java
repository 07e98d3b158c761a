/*
 * Receives an update check's result: an AppUpdateInfo, null when the server sent no model, or an
 * exception through the inherited listener.
 */
package appupdate;

import app.async.ExceptionListener;

public interface UpdateCallback extends ExceptionListener {
    void onUpdateInfo(AppUpdateInfo updateInfo);
}
