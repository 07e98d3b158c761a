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

/**
 * Downloads a file to the device through the system's download manager and tells the outcome in a
 * toast when the download completes.
 */
public final class DeviceDownload extends BroadcastReceiver {

    /**
     * Enqueues the download into the public Downloads folder under the request's file name,
     * sending cookie, user agent and accept headers.
     */
    public static long enqueue(Context context, DownloadRequest request) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
        Uri uri = Uri.parse(request.url);
        DownloadManager.Request downloadRequest = new DownloadManager.Request(uri);
        downloadRequest.addRequestHeader("Cookie", request.cookie);
        downloadRequest.addRequestHeader("User-Agent", NetworkHelper.userAgent);
        downloadRequest.addRequestHeader("Accept", "*/*");
        String fileName = request.fileName;
        downloadRequest.setTitle(fileName);
        downloadRequest.setNotificationVisibility(request.notificationVisibility);
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        long downloadId = downloadManager.enqueue(downloadRequest);
        // The filter matches every download completion, not only this id.
        ContextCompat.registerReceiver(context, new DeviceDownload(), new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), ContextCompat.RECEIVER_EXPORTED);
        return downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        showOutcome(context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
    }

    /**
     * Shows a long toast for the download's final state. A missing row or status column counts as
     * failed. Any other status, such as still running, shows nothing.
     */
    public static void showOutcome(Context context, long downloadId) {
        // 8 and 16 are the download manager's successful and failed statuses
        int status = 16;
        if (context != null) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("status");
                    if (columnIndex >= 0) {
                        status = cursor.getInt(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        if (status == 8) {
            Toast.makeText(context, R.string.download_file_finished_successful, 1).show();
            return;
        }
        if (status == 16) {
            Toast.makeText(context, R.string.download_file_finished_failed, 1).show();
        }
    }
}
