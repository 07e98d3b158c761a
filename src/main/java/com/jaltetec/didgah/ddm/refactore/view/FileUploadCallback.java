/*
 * Receives file-picker events for a FileLayoutItemView and starts the upload of a picked file.
 * onFilesSelected uses only the first item, and only when it is an UploadableFile and the host
 * fragment still has an activity. It then shows a progress dialog that is kept in the owner's
 * progressFragment and reused, and posts a FormBackgroundTask of kind 0 to the main thread with
 * the file info and a cookie header. Errors go to the host's showError and permission requests to
 * requestStoragePermission. Both cancelling and selecting end by refreshing the owner's add
 * button.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ui.PostedViewTask;

import app.async.AsyncOperationException;
import app.ddm.bridge.TaggedDelegate;
import app.file.FileItem;
import app.file.UploadableFile;
import item.FileRowItem;
import picker.FileSelectionListener;
import dialog.ProgressDialogFragment;
import com.jaltetec.didgah.edms.R;
import util.ViewUtils;
import permission.PermissionRequest;

import com.jaltetec.didgah.common.configuration.Configuration;

import java.util.ArrayList;

import network.NetworkHelper;

public final class FileUploadCallback implements FileSelectionListener {
    public final FileLayoutItemView owner;

    public FileUploadCallback(FileLayoutItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onError(AsyncOperationException e) {
        this.owner.host.showError(e);
    }

    /**
     * Opens a file the server holds: from the cache, or after fetching a download token and the
     * file. A file just picked for upload has no server copy to open.
     */
    @Override
    public void openFile(Context context, FileItem fileItem) {
        // Only FileRowItem entries are opened; any other item type, or a null context, is ignored.
        if (context == null || !(fileItem instanceof FileRowItem)) {
            return;
        }
        fileItem.open((Application) context.getApplicationContext(), new FileOpenCallback(this, context, fileItem), fileItem.fileName);
    }

    @Override
    public void onSelectionCanceled() {
        FileLayoutItemView owner = this.owner;
        // On cancel the error is hidden, and so is the label when the field holds no files.
        if (owner.errorView != null) {
            owner.errorView.setVisibility(View.GONE);
        }

        if (owner.fileItems.isEmpty()) {
            owner.label.setVisibility(View.GONE);
        }

        owner.updateAddButton();
    }

    @Override
    public Context getContext() {
        return this.owner.host.getHostActivity();
    }

    @Override
    public void requestPermission(PermissionRequest permissionRequest) {
        this.owner.host.requestStoragePermission(permissionRequest);
    }

    @Override
    public String getFileName(FileItem fileItem) {
        return fileItem.fileName;
    }

    @Override
    public void onFilesSelected(ArrayList fileItems) {
        FileLayoutItemView owner = this.owner;

        if (owner.label.getVisibility() != View.VISIBLE) {
            // The label is shown through a posted task after 200 ms when it is not already
            // visible.
            owner.label.postDelayed(new PostedViewTask(8, this), 200L);
        }

        if (owner.errorView != null) {
            owner.errorView.setVisibility(View.GONE);
        }

        if (!ViewUtils.isEmpty(fileItems)) {
            // Only the first selected item is uploaded; any others in the list are ignored.
            FileItem file = (FileItem) fileItems.get(0);
            TaggedDelegate host = owner.host;

            if (host.getFragment().getActivity() != null && file instanceof UploadableFile) {
                // The upload list holds the file's info object, not the FileItem itself.
                ArrayList list = new ArrayList<>();
                list.add(((UploadableFile) file).fileInfo);
                Application application = host.getFragment().getActivity().getApplication();
                NetworkHelper.getInstance(host.getHostActivity());
                // This string becomes the value of the Cookie header in FormBackgroundTask.
                String id = NetworkHelper.buildCookieHeader();

                if (host.getFragment().getActivity() != null) {

                    // The dialog is created once and reused. Its progressDialog can still be null
                    // at this point, so each setter on it is guarded and the fields are set as
                    // well.
                    if (owner.progressFragment == null) {
                        ProgressDialogFragment dialog = new ProgressDialogFragment();
                        dialog.title = ((DdmFormView) host.target).getResources().getString(R.string.ddm_layout_item_file_title_upload);
                        ProgressDialog value = dialog.progressDialog;
                        if (value != null) {
                            value.setTitle(dialog.title);
                        }
                        dialog.progressStyle = 1;
                        dialog.indeterminate = true;
                        dialog.cancelable = true;
                        value = dialog.progressDialog;
                        if (value != null) {
                            value.setIndeterminate(true);
                        }
                        owner.progressFragment = dialog;
                    }

                    // The isAdded check stops the same fragment being shown twice while an earlier
                    // upload is still in progress.
                    if (!owner.progressFragment.isAdded()) {
                        owner.progressFragment.show(host.getFragment().getActivity().getSupportFragmentManager(), "tag_fragment_upload_dialog");
                    }
                }

                // Posting means the upload starts after this callback returns, once the dialog has
                // been shown.
                new Handler(Looper.getMainLooper()).post(new FormBackgroundTask(owner, application, id, list, 0));
            }
        }
        // The add button is refreshed even when nothing was uploaded.
        owner.updateAddButton();
    }

    @Override
    public boolean isReadOnly() {
        // This listener always reports the same fixed answers for these three checks.
        return false;
    }

    @Override
    public Configuration.AccessResult getAccessResult() {
        return null;
    }

    @Override
    public boolean isAllowed(boolean b) {
        return false;
    }
}
