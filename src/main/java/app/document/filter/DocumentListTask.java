/*
 * Network loader for document lists. sendRequest posts JSON through NetworkHelper, and the reply
 * arrives in onSuccess or onFailure, which forward it to the DocumentCallback together with
 * requestId. Both modes send the selected staff id in the x-selectedStaffEncId header and read the
 * reply as a DocumentModel array. A successful reply is turned into an ArrayList, and a failure is
 * wrapped in an AsyncOperationException. The two modes differ only in the request they build; they
 * handle results the same way.
 */
package app.document.filter;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import app.async.AsyncOperationException;

import app.document.DocumentCallback;

import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.edms.document.model.DocumentModel;
import com.jaltetec.didgah.edms.document.model.DocumentRequestModel;

import network.RequestLoader;
import network.NetworkHelper;

import util.ViewUtils;

import app.ddm.chips.AppConstants;

import text.StringBuilderHelper;

import java.util.ArrayList;

// Loads documents; mode 0 loads a folder page, any other mode the recent documents.
public final class DocumentListTask
        extends RequestLoader {
    public final int mode;
    public final DocumentCallback callback;
    /**
     * Returned unchanged with every result or error so the callback can tell which request it
     * belongs to.
     */
    public final int requestId;
    public final FilterParams params;
    public final Context context;

    /**
     * activity goes to the base loader and context to NetworkHelper. listType becomes the mode.
     */
    public DocumentListTask(FragmentActivity activity, FragmentActivity context, FilterParams params, DocumentCallback callback, int requestId, int listType) {
        super(activity);
        this.mode = listType;
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public final void onSuccess(Object data) {
        switch (mode) {
            case 0: {
                // The cast holds because both request branches pass DocumentModel[].class to
                // postJson.
                ArrayList items = ViewUtils.toArrayList((DocumentModel[])data);
                this.callback.onDocumentsLoaded(this.requestId, items);
                break;
            }
            default: {
                ArrayList items = ViewUtils.toArrayList((DocumentModel[])data);
                this.callback.onDocumentsLoaded(this.requestId, items);
            }
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (mode) {
            case 0: {
                // Wrapping gives the callback a single exception type, whatever postJson reported.
                AsyncOperationException throwable = new AsyncOperationException(exception);
                this.callback.onExceptionOccurred(this.requestId, throwable);
                break;
            }
            default: {
                AsyncOperationException throwable = new AsyncOperationException(exception);
                this.callback.onExceptionOccurred(this.requestId, throwable);
            }
        }
    }

    @Override
    public final void sendRequest() {
        switch (mode) {
            case 0: {
                int id = AppConstants.state;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.baseUrl, "/Document/Default/GetList");
                NetworkHelper helper = NetworkHelper.getInstance(this.context);
                // The header is set before postJson so that this request carries the selected
                // staff id.
                helper.setExtraHeaders(new Pair<String, String>("x-selectedStaffEncId", this.params.selectedStaffId));
                DocumentRequestModel model = new DocumentRequestModel();
                model.FolderId = this.params.folderId;
                model.PageSize = this.params.pageSize;
                // The request counts pages one lower than params: a pageNumber of 1 is sent as
                // PageNumber 0.
                model.PageNumber = this.params.pageNumber - 1;
                helper.postJson(url, model, DocumentModel[].class, this, this);
                break;
            }
            default: {
                int id = AppConstants.state;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.baseUrl, "/Document/Default/GetRecent");
                NetworkHelper helper = NetworkHelper.getInstance(this.context);
                helper.setExtraHeaders(new Pair<String, String>("x-selectedStaffEncId", this.params.selectedStaffId));
                // The recent-documents request sends an empty string as its body, and the folder
                // and paging fields of params are not used.
                helper.postJson(url, "", DocumentModel[].class, this, this);
            }
        }
    }
}
