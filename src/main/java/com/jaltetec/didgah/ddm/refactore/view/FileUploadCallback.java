package com.jaltetec.didgah.ddm.refactore.view;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.d0_2;

import app.async.AsyncOperationException;
import app.ddm.bridge.TaggedDelegate;
import app.file.FileItem;
import app.file.UploadableFile;
import picker.FileSelectionListener;
import progress.ProgressDialogFragment;
import res.StringRes;
import util.ViewUtils;
import work.PermissionRequest;

import com.jaltetec.didgah.common.configuration.Configuration;

import java.util.ArrayList;

import network.NetworkHelper;

/**
 * Selection listener for a FileLayoutItemView; a selected uploadable file is uploaded right away.
 */
public final class FileUploadCallback implements FileSelectionListener {
    public final FileLayoutItemView owner;

    public FileUploadCallback(FileLayoutItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onError(AsyncOperationException e) {
        this.owner.host.showFragment(e);
    }

    @Override
    public void openFile(Context context, FileItem fileItem) {
    }

    @Override
    public void onSelectionCanceled() {
        FileLayoutItemView owner = this.owner;
        owner.dividerView.setVisibility(View.GONE);

        // The label stays visible while files are already listed.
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
        this.owner.host.onValueChanged(permissionRequest);
    }

    @Override
    public String getFileName(FileItem fileItem) {
        return fileItem.fileName;
    }

    @Override
    public void onFilesSelected(ArrayList fileItems) {
        FileLayoutItemView owner = this.owner;

        if (owner.label.getVisibility() != View.VISIBLE) {
            // A hidden label gets a task posted with a 200 ms delay.
            owner.label.postDelayed(new d0_2(8, this), 200L);
        }

        owner.dividerView.setVisibility(View.GONE);

        if (!ViewUtils.isNullOrEmpty(fileItems)) {
            // Only the first selected file is uploaded, and it must be an UploadableFile.
            FileItem file = (FileItem) fileItems.get(0);
            TaggedDelegate host = owner.host;

            if (host.getFragmentManager().u() != null && file instanceof UploadableFile) {
                ArrayList list = new ArrayList<>();
                list.add(((UploadableFile) file).fileInfo);
                Application application = host.getFragmentManager().u().getApplication();
                NetworkHelper.getInstance(host.getHostActivity());
                String id = NetworkHelper.buildCookieHeader();

                if (host.getFragmentManager().u() != null) {

                    // The progress dialog is built once per owner and then reused; it is
                    // indeterminate and cancelable.
                    if (owner.uploadDialog == null) {
                        ProgressDialogFragment dialog = new ProgressDialogFragment();
                        dialog.title = ((DdmFormView) host.target).getResources().getString(StringRes.ddm_layout_item_file_title_upload);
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
                        owner.uploadDialog = dialog;
                    }

                    if (!owner.uploadDialog.r0()) {
                        owner.uploadDialog.q0(host.getFragmentManager().u().i(), "tag_fragment_upload_dialog");
                    }
                }

                // The upload runs as kind 0 of FormBackgroundTask, posted to the main looper so it
                // starts after this callback returns.
                new Handler(Looper.getMainLooper()).post(new FormBackgroundTask(owner, application, id, list, 0));
            }
        }
        // The add button is refreshed whether or not an upload started.
        owner.updateAddButton();
    }

    @Override
    public boolean isReadOnly() {
        // This listener is never read-only, reports no access result and answers false to every
        // isAllowed call.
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
