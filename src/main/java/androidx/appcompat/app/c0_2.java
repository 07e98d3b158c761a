package androidx.appcompat.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.internal.a_2;

import network.DownloadRequest;

/**
 * Receives the completion of a download the a_2 enqueued and shows its outcome.
 */
public final class c0_2 extends BroadcastReceiver {
    public final a_2 callback;
    public final DownloadRequest request;

    public c0_2(a_2 callback, DownloadRequest request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        a_2.n(callback, context, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
    }
}
