/*
 * Queues file downloads with the system DownloadManager and watches for their completion. enqueue
 * builds and queues the request, then makes sure one receiver, bound to the application context,
 * is registered and knows the new id. onReceive takes each known id out of that receiver's set,
 * unregisters the receiver once the set is empty, and calls showOutcome. showOutcome reads the
 * final status from the manager and shows a toast.
 */
package network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaltetec.didgah.edms.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a file to the device through the system's download manager and tells the outcome in a
 * toast when the download completes. One completion receiver serves all of the app's downloads: it
 * answers only the ids it queued, each once, and is removed when none is left.
 */
public final class DeviceDownload extends BroadcastReceiver {

    /**
     * The one registered receiver, or null when none is registered; enqueue creates it and
     * onReceive clears it with the last pending id.
     */
    private static DeviceDownload receiver;

    private final Context context;
    /**
     * Ids queued through this receiver and not answered yet; each id leaves the set on its first
     * completion broadcast.
     */
    private final Set<Long> pending = new HashSet<>();

    private DeviceDownload(Context context) {
        this.context = context;
    }

    /**
     * Enqueues the download into the public Downloads folder under the request's file name,
     * sending cookie, user agent and accept headers.
     */
    public static long enqueue(Context context, DownloadRequest request) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(request.url);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri);
        downloadRequest.addRequestHeader("Cookie", request.cookie);
        downloadRequest.addRequestHeader("User-Agent", NetworkHelper.userAgent);
        downloadRequest.addRequestHeader("Accept", "*/*");
        String fileName = request.fileName;
        downloadRequest.setTitle(fileName);
        downloadRequest.setNotificationVisibility(request.notificationVisibility);
        // The same file name serves as the notification title and as the saved file's name in
        // Downloads.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long downloadId = downloadManager.enqueue(downloadRequest);
        // The receiver is registered on the application context, so it outlives the activity that
        // started the download.
        Context application = context.getApplicationContext();
        // A receiver is made only when none exists or the stored one holds another context;
        // otherwise the new id joins the existing set.
        if (receiver == null || receiver.context != application) {
            receiver = new DeviceDownload(application);
            // The filter matches every download completion; onReceive keeps to this app's ids.
            ContextCompat.registerReceiver(application, receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
        }
        receiver.pending.add(downloadId);
        return downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an id gives -1. Any id not in the set, such as another app's
        // download or a repeated broadcast, returns here.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (!pending.remove(downloadId)) {
            return;
        }
        // With ids 5 and 6 queued, the broadcast for 5 leaves {6} and the receiver stays; the one
        // for 6 empties the set and unregisters it. Clearing the field lets the next enqueue
        // register a new receiver. The receiver == this check leaves a replacement receiver alone.
        if (pending.isEmpty() && receiver == this) {
            receiver = null;
            this.context.unregisterReceiver(this);
        }
        // The toast is shown after unregistering, using the context the broadcast came with.
        showOutcome(context, downloadId);
    }

    /**
     * Shows a long toast for the download's final state. A missing row or status column counts as
     * failed. Any other status, such as still running, shows nothing.
     */
    public static void showOutcome(Context context, long downloadId) {
        // 8 and 16 are the download manager's successful and failed statuses
        int status = 16;
        if (context != null) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (columnIndex >= 0) {
                        status = cursor.getInt(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            Toast.makeText(context, R.string.download_file_finished_successful, Toast.LENGTH_LONG).show();
            return;
        }
        if (status == DownloadManager.STATUS_FAILED) {
            Toast.makeText(context, R.string.download_file_finished_failed, Toast.LENGTH_LONG).show();
        }
    }
}
