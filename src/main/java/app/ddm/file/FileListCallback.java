/*
 * Relays file-list events from a FileListField's file view back to that field. After a load or a
 * change, it updates the list's visibility and calls updateButtonVisibility so the add button
 * follows the file count. It also supplies the owning form view's context and uses each file's
 * fileName as its display name.
 */
package app.ddm.file;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.d0_2;

import app.async.AsyncOperationException;
import com.jaltetec.didgah.ddm.view.DdmFormView;
import filecallback.BaseFileCallback;
import app.file.FileItem;

import java.util.ArrayList;

public final class FileListCallback extends BaseFileCallback {

    public final FileListField owner;

    public FileListCallback(FileListField owner) {
        this.owner = owner;
    }

    @Override
    public final void onFilesLoaded(ArrayList files) {
        FileListField listField = owner;
        if (listField.fileView.getVisibility() != View.VISIBLE)
            listField.fileView.postDelayed(new d0_2(2, this), 200L);
        listField.updateButtonVisibility();
    }

    @Override
    public final void onFileListChanged() {
        FileListField listField = owner;
        // Hides the list once its adapter holds no files. Nothing here shows it again; setShown
        // can do that.
        if (listField.fileView.getFileAdapter().getItemCount() == 0)
            listField.fileView.setVisibility(View.GONE);
        listField.updateButtonVisibility();
    }

    @Override
    public final Context getContext() {
        return ((DdmFormView) owner.host.target).getContext();
    }

    @Override
    public final String getDisplayName(FileItem fileItem) {
        return fileItem.fileName;
    }

    @Override
    public final void onFileEvent(AsyncOperationException exception) {
    }
}
