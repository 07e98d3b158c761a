/*
 * Routes transfer callbacks to one of several owners by kind: the file layout item's progress
 * dialog and result handling, an upload task's result, exception and progress fields, or a
 * download task's callback. Kind and owner are fixed at construction, and every override branches
 * on kind alone.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.app.ProgressDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.async.AsyncOperationException;
import collection.ListUtils;
import app.ddm.bridge.TaggedDelegate;
import dialog.ProgressDialogFragment;
import app.file.DownloadFileTask;
import app.file.FileItem;
import app.ddm.chips.ResponseHandler;
import transfer.TransferCallback;
import util.ViewUtils;
import network.UploadFileTask;

/**
 * Serves several owners, chosen by kind: 0 is a FileLayoutItemView, 1 and 2 a UploadFileTask,
 * any other value a DownloadFileTask. Every method casts owner by kind, so a mismatched pair
 * throws ClassCastException.
 */
public final class FileTaskCallback extends TransferCallback {
    public final int kind;
    public final Object owner;

    public FileTaskCallback(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onResult(List results) {
        switch (this.kind) {
            case 0:
                // Kind 0: the first result string, with all double quotes removed, is taken as the
                // new file's GUID and paired with an item taken from the end of fileItems. Nothing
                // happens when there are no items or no host activity.
                if (!ViewUtils.isEmpty(results)) {

                    FileLayoutItemView itemView = (FileLayoutItemView) owner;
                    String fileGuid = ((String) results.get(0)).replace("\"", "");
                    TaggedDelegate host = itemView.host;
                    ArrayList items = itemView.fileItems;

                    if (!ViewUtils.isEmpty(items) && host.getHostActivity() != null) {

                        FileItem fileItem = (FileItem) ListUtils.elementFromEnd(1, items);

                        new ResponseHandler(itemView, host.getHostActivity(), fileGuid, fileItem).start();
                    }
                }
                return;
            // Kinds 1 and 2 only store results and exceptions on the task; the download kind
            // ignores both here.
            case 1:
                ((UploadFileTask) owner).result = results;
                return;
            case 2:
                ((UploadFileTask) owner).result = results;
                return;
            default:
                return;
        }

    }

    @Override
    public void onException(Exception e) {
        switch (this.kind) {
            case 0:

                FileLayoutItemView itemView = (FileLayoutItemView) owner;
                // Any failure while dismissing is ignored so the error below is still reported.
                try {
                    itemView.progressFragment.dismissDialog(false, false);
                } catch (Exception ignored) {
                }

                // The exception is wrapped and passed to the error dialog helper together with a
                // fixed source tag.
                AsyncOperationException ex = new AsyncOperationException(e);
                itemView.errorHandler.handleException(itemView.host.getHostActivity(), ex, "FileLayoutItemView$FileCallback.onException()");
                return;
            case 1:
                ((UploadFileTask) owner).exception = e;
                return;
            case 2:
                ((UploadFileTask) owner).exception = e;
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean isCancelled() {
        switch (this.kind) {
            case 0: {
                // Reports cancelled once the progress dialog is missing or no longer showing.
                ProgressDialogFragment progressFragment = ((FileLayoutItemView) owner).progressFragment;
                return progressFragment == null || !progressFragment.isShowing();
            }
            case 1:
                return ((UploadFileTask) owner).listener.isCancelled();
            case 2:
                return ((UploadFileTask) owner).listener.isCancelled();
            default:
                return ((DownloadFileTask) owner).callback.isCancelled();
        }
    }

    @Override
    public final void onProgress(float progress) {
        switch (this.kind) {
            case 0: {
                ProgressDialogFragment progressFragment = ((FileLayoutItemView) owner).progressFragment;
                // Progress arrives as a fraction, so 0.42 gives 42. A negative value switches the
                // dialog to indeterminate mode without percent text, and the next non-negative
                // value restores determinate mode with a percent format.
                int intValue = (int) (progress * 100.0f);
                ProgressDialog dialog = progressFragment.progressDialog;
                // Without a dialog the update is dropped.
                if (dialog != null) {
                    if (intValue < 0) {
                        dialog.setIndeterminate(true);
                        progressFragment.progressDialog.setProgressPercentFormat(null);
                        progressFragment.indeterminate = true;
                    } else if (dialog.isIndeterminate()) {
                        progressFragment.progressDialog.setIndeterminate(false);
                        progressFragment.progressDialog.setProgressPercentFormat(NumberFormat.getPercentInstance());
                        progressFragment.indeterminate = false;
                    }
                    progressFragment.progressDialog.setProgress(intValue);
                }
                return;
            }
            case 1:
                UploadFileTask.publishProgress((UploadFileTask) owner, new Float[]{progress});
                return;
            case 2:
                UploadFileTask.publishProgress((UploadFileTask) owner, new Float[]{progress});
                return;
            default:
                ((DownloadFileTask) this.owner).callback.onProgress(progress);

                return;
        }
    }

    /**
     * Only valid for a download owner: deletes the cached copy of its file item.
     */
    public void discardDownload() {
        DownloadFileTask downloadFileTask = (DownloadFileTask) this.owner;
        downloadFileTask.fileItem.deleteCache(downloadFileTask.application);
    }
}
