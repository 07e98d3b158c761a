/*
 * Posts the folder list request for one staff and turns the FolderModel reply into a FolderNode
 * tree for the callback; failures reach the callback with request code 2.
 */
package folder;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import app.async.AsyncOperationException;

import com.jaltetec.didgah.common.configuration.Staff;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.edms.folder.model.FolderModel;

import network.RequestLoader;
import network.NetworkHelper;

import text.StringBuilderHelper;

/**
 * Loads the folder tree of a staff and hands its root to the callback.
 */
public final class FolderListRequest extends RequestLoader {
    public final Context requestContext;
    public final Staff staff;
    public final FolderLoadCallback callback;

    /**
     * activity goes to the base loader and requestContext to NetworkHelper.
     */
    public FolderListRequest(FragmentActivity activity, FragmentActivity requestContext, Staff staff, FolderLoadCallback callback) {
        super(activity);
        this.requestContext = requestContext;
        this.staff = staff;
        this.callback = callback;
    }

    @Override
    public void sendRequest() {
        // The URL is the EDMS base address from VersionUtils followed by the fixed path.
        String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.edmsBase, "/Folder/Default/GetAll");
        NetworkHelper networkHelper = NetworkHelper.getInstance(requestContext);
        // The folder set depends only on the staff header; the body is null.
        networkHelper.setExtraHeaders(new Pair<>("x-selectedStaffEncId", staff.encId));
        // This loader is both the success and failure listener, so the reply comes back through
        // onSuccess and onFailure.
        networkHelper.postJson(url, null, FolderModel.class, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        FolderModel folderModel = (FolderModel) result;
        // A null reply gives the callback null instead of an empty tree.
        callback.onFolderLoaded(folderModel != null ? new FolderNode(folderModel) : null);
    }

    @Override
    public void onFailure(Exception exception) {
        // Every failure is wrapped and reported with request code 2.
        callback.onExceptionOccurred(2, new AsyncOperationException(exception));
    }
}
