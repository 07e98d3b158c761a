/*
 * A value holder passed to DeviceDownload.enqueue. The three strings are fixed, and only the
 * notification setting can change after construction.
 */
package network;

import android.app.DownloadManager;

/**
 * A file the system download manager saves to the device: where it comes from, the name it is
 * saved under and the session cookie the server wants.
 */
public final class DownloadRequest {

    public final String url;
    public final String fileName;
    public final String cookie;
    /**
     * By default the notification shows while the download runs and stays after it completes;
     * callers may change this before enqueueing.
     */
    public int notificationVisibility = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;

    public DownloadRequest(String url, String fileName, String cookie) {
        this.url = url;
        this.fileName = fileName;
        this.cookie = cookie;
    }
}
