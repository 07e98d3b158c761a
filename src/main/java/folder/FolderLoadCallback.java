package folder;

import app.async.ExceptionListener;

/**
 * Receives the folder tree a FolderListRequest loads, or its failure through onExceptionOccurred.
 */
public interface FolderLoadCallback extends ExceptionListener {

    /**
     * The root of the tree, with its whole subtree; null when the server sent none.
     */
    void onFolderLoaded(FolderNode folder);
}
