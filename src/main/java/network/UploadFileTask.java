/*
 * Runs a whole upload on one new thread and reports back through a main-looper Handler: the
 * NetworkHelper upload call does the work, a FileTaskCallback tied to this task passes progress
 * and answers, and exactly one final call, onException or onResult, reaches the listener
 * afterwards.
 */
package network;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.jaltetec.didgah.ddm.refactore.view.FileTaskCallback;

import java.util.ArrayList;
import java.util.List;

import transfer.TransferCallback;

/**
 * Uploads files off the main thread. Mode 1 sends each file in 1 MiB chunks after asking the
 * server for a chunk token (beginChunkUpload); mode 0 sends them in one request. While it runs,
 * the task holds the server answers (result) or the failure (exception); listener gets them, and
 * the progress, on the main thread, and is asked between parts whether to stop.
 */
public final class UploadFileTask {
    public final NetworkHelper helper;
    public final Application application;
    public final Pair header;
    public final ArrayList files;
    public final TransferCallback listener;
    public final RequestSettings settings;
    public final int mode;
    public List result;
    public Exception exception;
    /**
     * Bound to the main looper at construction, so posts made from the worker thread run on the UI
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadFileTask(NetworkHelper helper, Application application, Pair header, ArrayList files, TransferCallback listener, RequestSettings settings, int mode) {
        this.helper = helper;
        this.application = application;
        this.header = header;
        this.files = files;
        this.listener = listener;
        this.settings = settings;
        this.mode = mode;
    }

    public void execute() {
        new Thread(() -> {
            try {
                if (mode == 1) {
                    NetworkHelper.uploadFileList(application, header, files, new FileTaskCallback(1, this), settings);
                } else {
                    NetworkHelper.uploadFilesBatch(application, header, files, new FileTaskCallback(2, this), settings);
                }
            } catch (Exception e) {
                // Only a thrown exception is caught here; the final post below runs either way, so
                // the listener always gets a final call.
                exception = e;
            }
            main.post(() -> {
                // An exception wins over any result gathered before the failure.
                if (exception != null) {
                    listener.onException(exception);
                } else {
                    listener.onResult(result);
                }
            });
        }, "UploadFileTask").start();
    }

    /**
     * Hands the progress of the running upload to the listener on the main thread.
     */
    public static void publishProgress(UploadFileTask task, Float[] progress) {
        // Only the first element of progress is sent, so the array must hold at least one value.
        task.main.post(() -> task.listener.onProgress(progress[0]));
    }
}
