/*
 * Fetches a record's form from the server and turns the answer into a DdmForm. execute only calls
 * the inherited start(). sendRequest posts the layout guid and primary key and passes this task as
 * both listener arguments; the answer lands in onSuccess or onFailure. onSuccess copies the
 * layouts, column settings and row, resolves the main layout and builds its FormInfo. The callback
 * gets exactly one call per answer: onDdmFormLoaded, or onExceptionOccurred with code 0 when
 * either the request or the FormInfo fails.
 */
package task;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.ddm.refactore.model.FormModel;
import com.jaltetec.didgah.ddm.refactore.model.FormRequestModel;
import com.jaltetec.didgah.ddm.refactore.model.LayoutModel;

import action.FormTarget;
import action.ActionType;
import app.async.AsyncOperationException;
import callback.BaseCallback;
import definition.FormInfo;
import definition.DdmForm;
import form.FormException;
import network.RequestLoader;
import network.NetworkHelper;

/**
 * Loads a document's form: POST {apiBase}/DynamicDataModel/DataModel/GetForm with the layout guid
 * and record key, then builds the main layout with the record into a DdmForm for the
 * callback.
 */
public final class FormLoadTask extends RequestLoader {
    public final FragmentActivity activity;
    public final FormTarget actionInfo;
    public final BaseCallback callback;
    public final ActionType actionType;

    /**
     * context is handed to the loader and is the one sendRequest passes to NetworkHelper.
     */
    public FormLoadTask(FragmentActivity context, FragmentActivity activity, FormTarget actionInfo, BaseCallback callback, ActionType actionType) {
        super(context);
        this.activity = activity;
        this.actionInfo = actionInfo;
        this.callback = callback;
        this.actionType = actionType;
    }

    public void execute() {
        start();
    }

    @Override
    public void sendRequest() {
        NetworkHelper.getInstance(context).postJson(VersionUtils.apiBase + "/DynamicDataModel/DataModel/GetForm",
                new FormRequestModel(actionInfo.layoutGuid, actionInfo.primaryKey), FormModel.class, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        // The cast holds because FormModel.class is the response type given in sendRequest.
        FormModel form = (FormModel) result;
        DdmForm validationResult = new DdmForm();
        validationResult.layouts = form.Layouts;
        validationResult.columnSettings = form.ColumnSettings;
        validationResult.row = form.Row;
        // A form that comes back without a row gets state 0.
        validationResult.state = form.Row != null ? form.Row.State : 0;
        validationResult.mode = actionType.mode;
        validationResult.mainLayout = true;
        // The server's main layout wins; without one, the layout the action asked for is used.
        String layoutGuid = form.MainLayoutGuid != null ? form.MainLayoutGuid : actionInfo.layoutGuid;
        LayoutModel layout = validationResult.findLayout(layoutGuid);
        try {
            validationResult.info = new FormInfo(layout, form.Row, form.ColumnSettings, actionType.mode);
        } catch (FormException e) {
            callback.onExceptionOccurred(0, new AsyncOperationException(e));
            return;
        }
        callback.onDdmFormLoaded(validationResult);
    }

    @Override
    public void onFailure(Exception exception) {
        callback.onExceptionOccurred(0, new AsyncOperationException(exception));
    }
}
