/*
 * Supplies the answers a DownloadLogTask needs for the document's own files, typed FILE. The
 * context, error reporting and storage-permission requests all go through the owning
 * DocumentDetailFragment. Access is judged by its documentAccess result for the
 * ReceiveDocumentFile operation. Requests carry the selected staff id as a header, and the file id
 * is the document's id, so the document must be loaded before a download.
 */
package app.document;

import android.Manifest;
import android.content.Context;
import android.util.Pair;

import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.ui.BaseActivity;

import permission.PermissionRequest;

import app.async.AsyncOperationException;
import app.file.FileItem;
import config.AccessOperation;

public final class DocumentFileInterface extends DownloadLogTask {

    public DocumentFileInterface(final DocumentDetailFragment fragment) {

        this.fragment = fragment;
    }

    public final DocumentDetailFragment fragment;

    @Override
    public Context getContext() {

        return fragment.getActivity();
    }

    @Override
    public void onExceptionOccurred(final AsyncOperationException exception) {

        fragment.errorHandler.handleException(fragment.getActivity(), exception, "DocumentDetailFragment$FileInterface.onExceptionOccurred()");
    }

    @Override
    public boolean hasAccess(final boolean showDialogs) {

        // Access is denied whenever getActivity() returns null.
        if (fragment.getActivity() == null)
            return false;

        // With showDialogs the activity's checkAccess decides and may prompt; without it only the
        // stored result is tested.
        if (showDialogs)
            return ((BaseActivity) fragment.getActivity()).checkAccess(
                    fragment.documentAccess,
                    AccessOperation.ReceiveDocumentFile,
                    null);

        return Configuration.AccessResult.hasAccess(fragment.documentAccess);
    }

    @Override
    public void requestPermission(final PermissionRequest permissionRequest) {

        fragment.permissionRequest = permissionRequest;
        fragment.askPermissions(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public String getFileName(final FileItem item) {

        return item.fileName;
    }

    @Override
    public String getFileId() {

        return fragment.document.id;
    }

    @Override
    public FileType getFileType() {

        return FileType.FILE;
    }

    @Override
    public Pair[] getRequestHeaders() {

        // The header value is null when no staff id came with the fragment's arguments.
        return new Pair[]{new Pair<String, String>("x-selectedStaffEncId", fragment.selectedStaffId)};
    }
}
