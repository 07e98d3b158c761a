/*
 * Adapts FileSelectionListener to a view-only file list: errors and access checks are forwarded to
 * the abstract onExceptionOccurred and hasAccess, and the picking callbacks do nothing. openFile
 * and saveFile both check access first and return silently without a context or access; openFile
 * hands an OpenCallback to FileItem.open, which records whether a download happened and opens the
 * viewer once the file is ready.
 */
package filelistener;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jaltetec.didgah.common.configuration.Configuration;

import java.util.ArrayList;

import app.async.AsyncOperationException;
import app.file.FileItem;
import callback.FileOpenListener;
import permission.PermissionRequest;
import picker.FileSelectionListener;

/**
 * Listener of a read-only list of a document's files. Opening a file checks the access first,
 * then takes it from the cache or downloads it and shows it in its viewer; a file downloaded from
 * the server is reported through onFileDownloaded.
 */
public abstract class FileActionListener implements FileSelectionListener {

    public abstract void onExceptionOccurred(AsyncOperationException exception);

    /**
     * openFile and saveFile always pass true.
     */
    public abstract boolean hasAccess(boolean showDialogs);

    public abstract void onFileDownloaded(Context context, FileItem fileItem);

    public boolean isAttachment() {
        return false;
    }

    @Override
    public final void onError(AsyncOperationException e) {
        onExceptionOccurred(e);
    }

    @Override
    public final boolean isAllowed(boolean showDialogs) {
        return hasAccess(showDialogs);
    }

    @Override
    public final boolean isReadOnly() {
        return true;
    }

    /**
     * Null unless overridden; the value is passed to createViewIntent when a file is opened.
     */
    @Override
    public Configuration.AccessResult getAccessResult() {
        return null;
    }

    @Override
    public final void onSelectionCanceled() {
        // A read-only list never picks files.
    }

    @Override
    public final void onFilesSelected(ArrayList fileItems) {
        // A read-only list never picks files.
    }

    @Override
    public final void openFile(Context context, FileItem fileItem) {
        if (context == null || !hasAccess(true)) {
            return;
        }
        // The callback keeps the caller's context, used later to start the viewer; FileItem.open
        // receives only the application context.
        fileItem.open((Application) context.getApplicationContext(), new OpenCallback(this, context, fileItem), fileItem.getDownloadUrl());
    }

    /**
     * Saves the file to the device's Downloads folder once the storage permission is granted.
     */
    public final void saveFile(final Context context, final FileItem fileItem) {
        if (context == null || !hasAccess(true)) {
            return;
        }
        requestPermission(new PermissionRequest() {
            @Override
            public void onGranted() {
                // Runs only once permission is granted; the save is reported through
                // onFileDownloaded right after it is started.
                fileItem.saveToDownloads(context, getFileName(fileItem), fileItem.getDownloadUrl());
                onFileDownloaded(context, fileItem);
            }
        });
    }

    /**
     * Follows one opening: when the file is ready it is shown; when it had to be downloaded, the
     * download is reported first.
     */
    public static final class OpenCallback implements FileOpenListener {

        public final FileActionListener listener;
        public final Context context;
        public final FileItem fileItem;
        /**
         * Holds which of the two phases started last: true after onDownloadStarted, false after
         * onDecryptStarted, so onFileReady reports a download only when it was the last phase
         * started.
         */
        public boolean downloading;

        public OpenCallback(FileActionListener listener, Context context, FileItem fileItem) {
            this.listener = listener;
            this.context = context;
            this.fileItem = fileItem;
        }

        @Override
        public void onDecryptStarted() {
            downloading = false;
        }

        @Override
        public void onDownloadStarted() {
            downloading = true;
        }

        @Override
        public void onFileReady() {
            if (downloading) {
                listener.onFileDownloaded(context, fileItem);
            }
            Intent intent = fileItem.createViewIntent(context, listener.getFileName(fileItem), listener.getAccessResult());
            // A null intent means no viewer is started and nothing else happens.
            if (intent != null) {
                context.startActivity(intent);
            }
        }

        @Override
        public void onProgress(float progress) {
            // The list shows no progress of its own.
        }

        @Override
        public boolean isCancelled() {
            // The opening can never be cancelled from the list.
            return false;
        }

        @Override
        public void onExceptionOccurred(int requestCode, AsyncOperationException exception) {
            // Failures in opening reach the listener without the request code.
            listener.onExceptionOccurred(exception);
        }
    }
}
