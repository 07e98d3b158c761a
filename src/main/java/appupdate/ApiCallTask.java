/*
 * Runs one of three network calls picked by mode: an app update check (0), a document search (1),
 * or an individual search by title keyword (any other value). sendRequest builds the URL or JSON
 * body from request and passes this task to NetworkHelper. The reply comes back in onSuccess and
 * the error in onFailure. Both cast the data and the stored objects to the types that mode expects
 * and forward them to the callback. What request, callback and requestCode hold changes with mode,
 * so the constructor used must match it. The update mode also writes last_check_update and
 * key_latest_version to the client_config preferences, and checkUpdate uses the stored time to
 * space out checks.
 */
package appupdate;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import app.ddm.chips.AppConstants;
import app.document.filter.DocumentFilter;
import app.document.DocumentCallback;

import com.jaltetec.didgah.common.update.model.AppUpdateModel;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.ddm.refactore.model.DataModelSearchModel;
import com.jaltetec.didgah.edms.document.model.DocumentModel;
import com.jaltetec.didgah.edms.document.model.DocumentSearchRequestModel;
import com.jaltetec.didgah.edms.document.model.SelectIndividualModel;
import com.jaltetec.didgah.edms.document.model.SelectIndividualRequestModel;

import appinfo.AppType;

import individuals.IndividualSearch;
import individuals.IndividualSearchCallback;

import network.NetworkHelper;
import network.RequestLoader;

import text.StringBuilderHelper;

import util.ViewUtils;

import java.util.ArrayList;

public final class ApiCallTask extends RequestLoader {
    /**
     * Fallback update host used when client_config has no update_address. It is only the host;
     * sendRequest appends the API path.
     */
    public static final String DEFAULT_UPDATE_ADDRESS = "https://updates.example";
    /**
     * 0 runs the update check, 1 the document search and any other value the individual search;
     * onSuccess, sendRequest and onFailure all switch on it.
     */
    public final int mode;
    public final Context appContext;
    /**
     * The request input, whose type depends on mode: an UpdateCallback in mode 0, which there also
     * receives the results, a DocumentFilter in mode 1 and an IndividualSearch otherwise.
     */
    public final Object request;
    /**
     * In mode 0 this is the installed version code, sent as CurrentVersionNumber. In the search
     * modes it is an id passed back to the callback with results and errors.
     */
    public final int requestCode;
    /**
     * Mode 0 keeps the AppType here. Mode 1 needs a DocumentCallback and other modes an
     * IndividualSearchCallback, which onFailure uses only as an ExceptionListener.
     */
    public final Object callback;

    /**
     * The callback must be a DocumentCallback when mode is 1 and an IndividualSearchCallback for the
     * individual search, or the casts in onSuccess and onError throw ClassCastException.
     */
    public ApiCallTask(Context context, Context appContext, Object request, ExceptionListener exceptionListener, int requestCode, int mode) {
        super(context);
        this.mode = mode;
        this.appContext = appContext;
        this.request = request;
        this.callback = exceptionListener;
        this.requestCode = requestCode;
    }

    /**
     * The response type follows the class passed in sendRequest: an AppUpdateModel, a
     * DocumentModel array or a SelectIndividualModel array.
     */
    @Override
    public final void onSuccess(Object data) {
        AppUpdateInfo updateInfo;
        Application contextApplication;
        SharedPreferences sharedPreferences;
        long time;
        ArrayList<ReleaseNote> releases;
        switch (mode) {
            case 0: { // AppUpdate
                AppUpdateModel appUpdateModel = (AppUpdateModel) data;
                UpdateCallback updateCallback = (UpdateCallback) request;
                contextApplication = (Application) appContext;
                if (contextApplication != null) {
                    // The check time is stored before the model is examined, so even an empty
                    // response restarts the eight-hour wait in checkUpdate.
                    long now = System.currentTimeMillis();
                    // The literal is never empty, so the client_config file is the one used here
                    // and in the same ternaries below.
                    sharedPreferences = TextUtils.isEmpty("client_config")
                            ? PreferenceManager.getDefaultSharedPreferences(contextApplication)
                            : contextApplication.getSharedPreferences("client_config", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putLong("last_check_update", now).commit();
                }
                if (appUpdateModel != null) {
                    try {
                        // The installed version code is read from PackageManager here, not taken
                        // from requestCode. A NameNotFoundException from this lookup goes to the
                        // callback below.
                        updateInfo = new AppUpdateInfo(appUpdateModel, contextApplication.getPackageManager().getPackageInfo(contextApplication.getPackageName(), 0).versionCode);
                        // Storing 0 makes the next checkUpdate compute now - 0, far above 28800000
                        // ms. A forced update is therefore checked again on the next call instead
                        // of after eight hours.
                        if (updateInfo.forceUpdate) {
                            time = 0L;
                            sharedPreferences = TextUtils.isEmpty("client_config")
                                    ? PreferenceManager.getDefaultSharedPreferences(contextApplication)
                                    : contextApplication.getSharedPreferences("client_config", Context.MODE_PRIVATE);
                            sharedPreferences.edit().putLong("last_check_update", time).commit();
                        }
                        releases = updateInfo.releases;
                        // The first release counts as the newest. With no releases -1 is stored,
                        // below any valid version code.
                        int newestVersion = ViewUtils.isEmpty(releases) ? -1 : releases.get(0).versionCode;
                        sharedPreferences = TextUtils.isEmpty("client_config")
                                ? PreferenceManager.getDefaultSharedPreferences(contextApplication)
                                : contextApplication.getSharedPreferences("client_config", Context.MODE_PRIVATE);
                        sharedPreferences.edit().putInt("key_latest_version", newestVersion).commit();
                        updateCallback.onUpdateInfo(updateInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Reported with code 0, the same code onFailure uses for this mode.
                        updateCallback.onExceptionOccurred(0, new AsyncOperationException(e));
                    }
                } else {
                    // A null model reaches the callback as null info, not as an error.
                    updateCallback.onUpdateInfo(null);
                }
                return;
            }
            case 1: { // Documents
                DocumentModel[] documentArray = (DocumentModel[]) data;
                DocumentCallback documentCallback = (DocumentCallback) callback;
                // The list goes out together with requestCode so the receiver can tell which load
                // it answers.
                ArrayList list = ViewUtils.toArrayList(documentArray);
                documentCallback.onDocumentsLoaded(requestCode, list);
                return;
            }
            default: { // Individuals
                SelectIndividualModel[] modelArray = (SelectIndividualModel[]) data;
                ArrayList list = ViewUtils.toArrayList(modelArray);
                IndividualSearchCallback callback = (IndividualSearchCallback) this.callback;
                // The keyword is passed back so the receiver can tie the results to the term that
                // produced them.
                String searchTerms = ((IndividualSearch) request).keyword;
                // The requestCode tells the callback which view searched.
                callback.onIndividualsLoaded(requestCode, searchTerms, list);
            }
        }
    }

    /**
     * Every branch passes this task in both listener positions, which is how the reply reaches
     * onSuccess or onFailure.
     */
    @Override
    public final void sendRequest() {
        String deviceId = null;
        switch (mode) {
            case 0: { // AppUpdate
                Application contextApp = (Application) appContext;
                if (contextApp != null) {
                    try {
                        // Any failure reading ANDROID_ID is swallowed and leaves deviceId null,
                        // which is handled just below.
                        deviceId = Settings.Secure.getString(contextApp.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {}
                }
                AppType appIdentifier = (AppType) callback;
                // Holds the Android SDK level, which goes out as DeviceOSVersion.
                int versionCode = Build.VERSION.SDK_INT;
                if (deviceId == null) {
                    // Uri.encode returns null for null input, so without this the query would
                    // carry the text null as DeviceIdentifier.
                    deviceId = "";
                }
                String modelName = NetworkHelper.deviceModelName;
                String versionName = VersionUtils.versionName;
                // The app identifier travels as its ordinal, so reordering AppIdentifier constants
                // changes what the server receives. In this mode requestCode holds the installed
                // version code.
                // The update host is the client_config setting update_address, by default the
                // public update server.
                String updateAddress = contextApp.getSharedPreferences("client_config", Context.MODE_PRIVATE).getString("update_address", DEFAULT_UPDATE_ADDRESS);
                // Only deviceId and modelName are URL-encoded; the address and the numbers go in
                // as they are. Example: requestCode 10203, ordinal 2 and SDK 33 give
                // ?CurrentVersionNumber=10203&ApplicationIdentifier=2&DeviceOSVersion=33 followed
                // by the encoded device fields.
                String updateUrl = updateAddress + "/wp-content/apps/api/android/v2/versions?CurrentVersionNumber=" + requestCode + "&ApplicationIdentifier=" + appIdentifier.ordinal() + "&DeviceOSVersion=" + versionCode + "&DeviceIdentifier=" + Uri.encode(deviceId) + "&DeviceModelName=" + Uri.encode(modelName);
                NetworkHelper.getInstance(contextApp).requestObject(updateUrl, AppUpdateModel.class, this, this, false, 15000);
                return;
            }
            case 1: { // Documents
                int pageSize = AppConstants.pageSize;
                String searchLink = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.serverUrl, "/Document/Default/Search");
                NetworkHelper network = NetworkHelper.getInstance(appContext);
                DocumentFilter filter = (DocumentFilter) request;
                // The filter's selected staff id is set as the x-selectedStaffEncId header on this
                // NetworkHelper before the post below.
                network.setExtraHeaders(new Pair<>("x-selectedStaffEncId", filter.selectedStaffId));
                DocumentSearchRequestModel requestModel = new DocumentSearchRequestModel();
                requestModel.FolderId = filter.folderId;
                requestModel.PageSize = filter.pageSize;
                // The filter counts pages from 1 and the server from 0: filter page 1 is sent as
                // 0, page 3 as 2.
                requestModel.PageNumber = filter.pageNumber - 1;
                // Blank text goes out as null, not as an empty string.
                requestModel.Title = TextUtils.isEmpty(filter.title) ? null : filter.title;
                requestModel.Number = TextUtils.isEmpty(filter.number) ? null : filter.number;
                // A date counts only when positive; 0 means no bound and is sent as null. The same
                // rule holds for the expire and erase ranges below.
                requestModel.CreateStartDate = filter.createStartDate > 0L ? ViewUtils.formatDate(filter.createStartDate) : null;
                requestModel.CreateEndDate = filter.createEndDate > 0L ? ViewUtils.formatDate(filter.createEndDate) : null;
                requestModel.TemplateId = filter.template == null ? null : filter.template.id;
                SelectIndividualModel producer;
                if (filter.producer == null) {
                    producer = null;
                } else {
                    producer = new SelectIndividualModel();
                    producer.Id = filter.producer.id;
                    producer.Title = filter.producer.name;
                    // The producer's type is sent as the value its getValue returns.
                    producer.Type = filter.producer.type.getValue();
                }
                requestModel.Producer = producer;
                // An empty beneficiary collection is sent as null, while tags are always passed
                // through ViewUtils.toList.
                requestModel.Beneficiaries = ViewUtils.isEmpty(filter.beneficiaries) ? null : ViewUtils.toList(filter.beneficiaries);
                requestModel.TagIds = ViewUtils.toList(filter.tags);
                requestModel.ExpireStartDate = filter.expireStartDate > 0L ? ViewUtils.formatDate(filter.expireStartDate) : null;
                requestModel.ExpireEndDate = filter.expireEndDate > 0L ? ViewUtils.formatDate(filter.expireEndDate) : null;
                requestModel.EraseStartDate = filter.eraseStartDate > 0L ? ViewUtils.formatDate(filter.eraseStartDate) : null;
                requestModel.EraseEndDate = filter.eraseEndDate > 0L ? ViewUtils.formatDate(filter.eraseEndDate) : null;
                DataModelSearchModel dataModelSearch;
                if (filter.searchCriteria == null) {
                    dataModelSearch = null;
                } else {
                    dataModelSearch = new DataModelSearchModel();
                    dataModelSearch.DataModelGuid = filter.searchCriteria.guid;
                    // Without a condition group only the data model GUID is sent.
                    dataModelSearch.ConditionGroup = filter.searchCriteria.conditionGroup == null ? null : filter.searchCriteria.conditionGroup.toModel();
                }
                requestModel.DataModelSearch = dataModelSearch;
                // The in-text and attachment flags are sent only together with a search text;
                // without one, all three fields are null.
                if (TextUtils.isEmpty(filter.searchText)) {
                    requestModel.SearchTextFile = null;
                    requestModel.SearchInDocumentText = null;
                    requestModel.SearchInAttachment = null;
                } else {
                    requestModel.SearchTextFile = filter.searchText;
                    requestModel.SearchInDocumentText = filter.searchInDocumentText;
                    requestModel.SearchInAttachment = filter.searchInAttachments;
                }
                // Posts the model as JSON and asks for a DocumentModel array back, which onSuccess
                // turns into a list.
                network.postJson(searchLink, requestModel, DocumentModel[].class, this, this);
                return;
            }
            default: { // Individuals
                int searchLimit = AppConstants.pageSize;
                String individualLink = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.serverUrl, "/Individual/Default/GetAllByTitleKeyword");
                NetworkHelper requestHelper = NetworkHelper.getInstance(appContext);
                IndividualSearch search = (IndividualSearch) request;
                SelectIndividualRequestModel requestModel = new SelectIndividualRequestModel();
                // The keyword is the only field set on this request.
                requestModel.Title = search.keyword;
                requestHelper.postJson(individualLink, requestModel, SelectIndividualModel[].class, this, this);
            }
        }
    }

    /**
     * Wraps the error in AsyncOperationException and reports it to the callback for the mode. Mode
     * 0 uses code 0; the search modes use requestCode.
     */
    @Override
    public final void onFailure(Exception exception) {
        Application contextApplication;
        SharedPreferences sharedPreferences;
        long time;
        switch (mode) {
            case 0: { // AppUpdate
                contextApplication = (Application) appContext;
                if (contextApplication != null) {
                    // A failed check also records its time, so outside release mode the next
                    // attempt waits eight hours, the same as after a success.
                    time = System.currentTimeMillis();
                    sharedPreferences = TextUtils.isEmpty("client_config")
                            ? PreferenceManager.getDefaultSharedPreferences(contextApplication)
                            : contextApplication.getSharedPreferences("client_config", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putLong("last_check_update", time).commit();
                }
                // In mode 0 the UpdateCallback sits in request, because callback holds the
                // AppType.
                UpdateCallback updateCallback = (UpdateCallback) request;
                updateCallback.onExceptionOccurred(0, new AsyncOperationException(exception));
                return;
            }
            case 1: { // Documents
                DocumentCallback documentCallback = (DocumentCallback) callback;
                DocumentCallback callback = documentCallback;
                callback.onExceptionOccurred(requestCode, new AsyncOperationException(exception));
                return;
            }
            default: { // Individuals
                // Only the ExceptionListener part of the individual-search callback is needed
                // here.
                ExceptionListener exceptionCallback = (ExceptionListener) callback;
                exceptionCallback.onExceptionOccurred(requestCode, new AsyncOperationException(exception));
            }
        }
    }

    /**
     * Update-check constructor. It fixes mode 0 and puts the callback in request, the installed
     * version code in requestCode and the app type in callback, which is the layout sendRequest
     * and onSuccess read.
     */
    public ApiCallTask(Application context, Application appContext, UpdateCallback updateCallback, int currentVersionCode, AppType appIdentifier) {
        super(context);
        mode = 0;
        this.appContext = appContext;
        request = updateCallback;
        requestCode = currentVersionCode;
        callback = appIdentifier;
    }
}
