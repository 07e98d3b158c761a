/*
 * Contract between a file list and its host screen: the list reports taps, picked files, cancelled
 * picks and errors, and asks the host for a context, display names, permission requests and
 * whether it may change or receive files.
 */
package picker;

import android.content.Context;

import com.jaltetec.didgah.common.configuration.Configuration;

import java.util.ArrayList;

import app.async.AsyncOperationException;
import app.file.FileItem;
import permission.PermissionRequest;

/**
 * Listener of a file list (FileRecyclerView): opens a tapped file, tells whether files may be
 * saved to the device, receives files picked for the list, and asks for permissions.
 */
public interface FileSelectionListener {

    Context getContext();

    void onError(AsyncOperationException e);

    /** A row of the list was tapped. */
    void openFile(Context context, FileItem fileItem);

    void onSelectionCanceled();

    void requestPermission(PermissionRequest permissionRequest);

    /**
     * Gives the name to show for a file item, letting the host decide it rather than the list.
     */
    String getFileName(FileItem fileItem);

    void onFilesSelected(ArrayList fileItems);

    /** A read-only list offers no way to change its files. */
    boolean isReadOnly();

    /** Whether the viewer may save or share the file it shows. */
    Configuration.AccessResult getAccessResult();

    /** Whether files of the list may be received (opened or saved); showDialogs explains a refusal. */
    boolean isAllowed(boolean showDialogs);
}
