/*
 * Follows the opening of one file item for a file row. Only readiness and failure lead anywhere;
 * the decrypt, download and progress events are ignored. When the file is ready, a view intent is
 * built with the owner's file name and access result and started from the stored context. Failures
 * go to owner.onError.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.content.Context;
import android.content.Intent;

import app.async.AsyncOperationException;
import app.file.FileItem;
import callback.FileOpenListener;

/**
 * Follows the opening of a file field's file: once the file is in the cache (after its token and
 * download when needed) it is shown in a viewer; a failure goes to the form's host.
 */
public final class FileOpenCallback implements FileOpenListener {
    public final FileUploadCallback owner;
    public final Context context;
    public final FileItem fileItem;

    public FileOpenCallback(FileUploadCallback owner, Context context, FileItem fileItem) {
        this.owner = owner;
        this.context = context;
        this.fileItem = fileItem;
    }

    @Override
    public void onDecryptStarted() {
        // Distributed files are cached plain.
    }

    @Override
    public void onDownloadStarted() {
        // The list shows no progress of its own.
    }

    @Override
    public void onFileReady() {
        // A null intent opens nothing, and no error is reported for it.
        Intent intent = fileItem.createViewIntent(context, owner.getFileName(fileItem), owner.getAccessResult());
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
        // Always false, so the opening is never cancelled from this side.
        return false;
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationException exception) {
        owner.onError(exception);
    }
}
