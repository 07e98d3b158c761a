package com.google.android.material.internal;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jaltetec.didgah.edms.R;

import network.DownloadRequest;
import network.NetworkHelper;

/**
 * Downloads a file through the system's download manager and tells the outcome in a toast.
 */
public final class a_2 {
    public final int o;
    public Object p;

    public a_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }

    /**
     * Shows a long toast for the download's final state. A missing row or status column counts as
     * failed. Any other status, such as still running, shows nothing.
     */
    public static void n(a_2 callback, Context context, long downloadId) {
        // 8 and 16 are the download manager's successful and failed statuses
        int status;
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
                    } else {
                        status = 16;
                    }
                    cursor.close();
                } else {
                    cursor.close();
                    status = 16;
                }
            } else {
                status = 16;
            }
        } else {
            status = 16;
        }
        if (status == 8) {
            Toast.makeText(context, R.string.download_file_finished_successful, 1).show();
            return;
        }
        if (status == 16) {
            Toast.makeText(context, R.string.download_file_finished_failed, 1).show();
        }
    }

    /**
     * Enqueues the download into the public Downloads folder under the request's file name,
     * sending cookie, user agent and accept headers.
     */
    public long q(Context context, DownloadRequest request) {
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
        androidx.appcompat.app.c0_2 receiver = new androidx.appcompat.app.c0_2(this, request);
        // p now holds the completion receiver, replacing its earlier value.
        this.p = receiver;
        // The filter matches every download completion, not only this id.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"), ContextCompat.RECEIVER_EXPORTED);
        return downloadId;
    }

    /**
     * p stays null, and flag is not stored.
     */
    public a_2(int kind, boolean flag) {
        this.o = kind;
    }
}
