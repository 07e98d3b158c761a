/*
 * Runs one of eight server calls chosen by caseId and routes each reply back to the object that
 * asked for it. Each of the four constructors fills the three untyped fields, and their meaning
 * depends on the case. sendRequest, onSuccess and onFailure all switch on the same caseId and cast
 * those fields, so a caller must pass objects of the types its case casts to, or a
 * ClassCastException follows. sendRequest builds a URL from an API base plus a fixed path and
 * posts a request model through NetworkHelper, passing this handler as both listener arguments;
 * onSuccess turns the reply into host state and onFailure reports the wrapped exception.
 */
package app.ddm.chips;

import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ddm.bridge.TaggedDelegate;
import app.document.DocumentDetail;
import app.document.DocumentStatus;
import app.document.TemplateChip;
import app.document.filter.FormCallback;
import app.document.ProducerItem;
import app.file.FileItem;
import app.file.FileKind;
import com.jaltetec.didgah.common.configuration.Staff;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.ddm.refactore.model.DataModelRequestModel;
import com.jaltetec.didgah.ddm.refactore.model.DdmSearchDataResponseModel;
import com.jaltetec.didgah.ddm.refactore.model.DdmStaffModel;
import com.jaltetec.didgah.ddm.refactore.model.FileTokenRequestModel;
import com.jaltetec.didgah.ddm.refactore.model.SaveDistributedFileModel;
import com.jaltetec.didgah.ddm.refactore.model.SearchStaffByKeywordRequestModel;
import com.jaltetec.didgah.ddm.refactore.search.DdmSearchActivity;
import com.jaltetec.didgah.ddm.refactore.search.GroupConditionFragment;
import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;
import com.jaltetec.didgah.ddm.refactore.search.SearchColumnCollector;
import com.jaltetec.didgah.ddm.refactore.view.FileLayoutItemView;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.document.model.DocumentModel;
import com.jaltetec.didgah.edms.document.model.DocumentsDetailRequestModel;
import com.jaltetec.didgah.edms.folder.model.FolderModel;

import definition.RelationModel;
import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import callback.BaseCallback;
import item.FileRowItem;
import edms.ui.main.DocumentListFragment;
import edms.ui.main.FolderCallback;
import folder.FolderNode;
import callback.FileOpenListener;
import network.RequestLoader;
import network.DismissMode;
import network.DeviceDownload;
import network.DownloadRequest;
import network.NetworkHelper;
import params.DocumentParams;
import text.StringBuilderHelper;
import util.ViewUtils;

import java.util.ArrayList;

public final class ResponseHandler extends RequestLoader {

    /**
     * Selects the branch in sendRequest, onSuccess and onFailure; any value other than 1 to 7
     * takes the default download branch.
     */
    public final int caseId;
    /**
     * Per-case input: a data model guid (1, 5), a file token (2), DocumentParams (3), Staff (4), a
     * search keyword (6), a FileOpenListener (7) or the String handed to DownloadRequest
     * (default).
     */
    public final Object argument;
    /**
     * The context the request runs under in every case except 2, where it is the FileItem being
     * saved.
     */
    public final Object target;
    /**
     * Receiver of the outcome; its required type is fixed by the casts in the matching branches of
     * onSuccess and onFailure.
     */
    public final Object host;

    /**
     * This constructor is used with a file row as host, which cases 7 and default read. For
     * case 7, target must be an Application and argument the file's FileOpenListener. For
     * default, argument is the String handed to DownloadTask.
     */
    public ResponseHandler(FileRowItem fileRequest, Context context, Context hostContext, Object argument, int caseId) {
        super(context);
        this.caseId = caseId;
        this.host = fileRequest;
        this.target = hostContext;
        this.argument = argument;
    }

    @Override
    public final void sendRequest() {
        // Each branch sends one request and returns; the reply is handled later by onSuccess or
        // onFailure under the same caseId.
        switch (this.caseId) {
            case 1: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.apiBase, "/DynamicDataModel/DataModel/GetDataForSearch");
                // Unlike the other cases, target must be the DdmSearchActivity itself, not just
                // any Context.
                NetworkHelper networkHelper = NetworkHelper.getInstance((DdmSearchActivity) this.target);
                DataModelRequestModel model = new DataModelRequestModel();
                model.Guid = (String) this.argument;
                // The reply is decoded as DdmSearchDataResponseModel, which onSuccess reads for
                // case 1.
                networkHelper.postJson(url, model, DdmSearchDataResponseModel.class, this, this);
                return;
            }
            case 2: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.apiBase, "/DynamicDataModel/DistributedFile/Save");
                // host must be a FileLayoutItemView whose model is a RelationModel with a non-null
                // reference. target is the FileItem that receives the saved guid, and argument is
                // the uploaded file token.
                FileLayoutItemView fileLayoutItemView = (FileLayoutItemView) this.host;
                // The NetworkHelper context comes from the activity hosting the view, not from the
                // fragmentActivity given to the constructor.
                NetworkHelper networkHelper = NetworkHelper.getInstance(fileLayoutItemView.host.getHostActivity());
                String fileToken = (String) this.argument;
                String fileName = ((FileItem) this.target).fileName;
                RelationModel accountInfo = (RelationModel) fileLayoutItemView.model;
                SaveDistributedFileModel model = new SaveDistributedFileModel();
                model.DataModelGuid = accountInfo.dataModelGuid;
                RelationModel.ReferenceInfo reference = accountInfo.reference;
                model.ReferenceTypeGuid = reference.referenceTypeGuid;
                model.ReferenceGuid = reference.referenceGuid;
                model.FileName = fileName;
                // ExtraData is always sent empty; postObject is used here, and onSuccess reads the
                // reply as a plain String guid.
                model.ExtraData = "";
                model.FileToken = fileToken;
                networkHelper.postObject(url, model, this, this);
                return;
            }
            case 3: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.edmsBase, "/Document/Default/Detail");
                NetworkHelper networkHelper = NetworkHelper.getInstance((Context) this.target);
                DocumentParams documentParams = (DocumentParams) this.argument;
                // The staffEncId value travels in the x-selectedStaffEncId header; the body
                // carries only the document id.
                networkHelper.setExtraHeaders(new Pair<>("x-selectedStaffEncId", documentParams.staffEncId));
                DocumentsDetailRequestModel model = new DocumentsDetailRequestModel();
                model.Id = documentParams.documentId;
                networkHelper.postJson(url, model, DocumentModel.class, this, this);
                return;
            }
            case 4: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.edmsBase, "/Folder/Default/GetAll");
                NetworkHelper networkHelper = NetworkHelper.getInstance((Context) this.target);
                networkHelper.setExtraHeaders(new Pair<>("x-selectedStaffEncId", ((Staff) this.argument).encId));
                // The body is null, so the folder listing is selected only by the staff header set
                // on the line above.
                networkHelper.postJson(url, null, FolderModel.class, this, this);
                return;
            }
            case 5: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.apiBase, "/DynamicDataModel/DataModel/DoesDataModelExist");
                NetworkHelper networkHelper = NetworkHelper.getInstance((Context) this.target);
                DataModelRequestModel model = new DataModelRequestModel();
                model.Guid = (String) this.argument;
                // onSuccess expects this reply as a String and parses it as a boolean.
                networkHelper.postObject(url, model, this, this);
                return;
            }
            case 6: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.apiBase, "/staff/Staff/SearchByKeyword");
                NetworkHelper networkHelper = NetworkHelper.getInstance((Context) this.target);
                SearchStaffByKeywordRequestModel model = new SearchStaffByKeywordRequestModel();
                model.Keyword = (String) this.argument;
                // Decoded as a DdmStaffModel array; onSuccess returns it together with the same
                // keyword.
                networkHelper.postJson(url, model, DdmStaffModel[].class, this, this);
                return;
            }
            case 7: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.apiBase, "/DynamicDataModel/DistributedFile/GetFileTokenToDownload");
                // Same request as the default branch; only the context cast differs, because case
                // 7 later needs an Application for startDownload.
                NetworkHelper networkHelper = NetworkHelper.getInstance((Application) this.target);
                FileRowItem fileRequest = (FileRowItem) this.host;
                FileTokenRequestModel model = new FileTokenRequestModel();
                model.ReferenceTypeGuid = fileRequest.referenceTypeGuid;
                model.FileGuid = fileRequest.fileGuid;
                networkHelper.postObject(url, model, this, this);
                return;
            }
            default: {
                int initFlag = AppConstants.initFlag;
                String url = StringBuilderHelper.concat(new StringBuilder(), VersionUtils.apiBase, "/DynamicDataModel/DistributedFile/GetFileTokenToDownload");
                NetworkHelper networkHelper = NetworkHelper.getInstance((Context) this.target);
                FileRowItem fileRequest = (FileRowItem) this.host;
                FileTokenRequestModel model = new FileTokenRequestModel();
                model.ReferenceTypeGuid = fileRequest.referenceTypeGuid;
                model.FileGuid = fileRequest.fileGuid;
                networkHelper.postObject(url, model, this, this);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.caseId) {
            case 1:
                DdmSearchDataResponseModel ddmSearchDataResponseModel = (DdmSearchDataResponseModel) result;
                TaggedDelegate bridge = (TaggedDelegate) this.host;
                // The collector is built from the reply together with the data model guid that was
                // sent.
                SearchColumnCollector searchItemCollector = new SearchColumnCollector(ddmSearchDataResponseModel, (String) this.argument);
                DdmSearchActivity ddmSearchActivity = (DdmSearchActivity) bridge.target;
                // Stored on the activity's search state before the fragment swap, so it is already
                // set when the new GroupConditionFragment is committed.
                ddmSearchActivity.searchState.columnConditions = searchItemCollector;

                FragmentManager fragmentManager = ddmSearchActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                GroupConditionFragment newInstance = GroupConditionFragment.newInstance(null, null);
                transaction.replace(R.id.activity_ddm_search__fragment_container, newInstance, null);
                // commit only schedules the replace, so the loading view is hidden right away, not
                // when the fragment appears.
                transaction.commit();
                ddmSearchActivity.loadingView.hide();
                return;
            case 2:
                String savedGuid = (String) result;
                FileLayoutItemView fileLayoutItemView = (FileLayoutItemView) this.host;
                try {
                    // A failing dismiss is swallowed so that the guid below is still stored.
                    fileLayoutItemView.progressFragment.dismissDialog(false, false);
                } catch (Exception ignored) {
                }
                ((FileItem) this.target).guid = savedGuid.replace("\"", "");
                return;
            case 3:
                DocumentModel documentModel = (DocumentModel) result;
                BaseCallback baseCallback = (BaseCallback) this.host;
                // A null reply leaves documentDetail null, and the callback still runs with that
                // null.
                DocumentDetail documentDetail = null;
                if (documentModel != null) {
                    documentDetail = new DocumentDetail(documentModel);
                    documentDetail.id = documentModel.Id;
                    documentDetail.template = new TemplateChip(documentModel.Template);
                    documentDetail.title = documentModel.Title;
                    documentDetail.number = documentModel.Number;
                    documentDetail.status = DocumentStatus.getStatus(documentModel.Status);
                    documentDetail.beneficiaries = ViewUtils.toList(documentModel.Beneficiaries);
                    documentDetail.producer = new ProducerItem(documentModel.Producer);
                    documentDetail.tags = ViewUtils.toList(documentModel.Tags);
                    documentDetail.eraseDate = ViewUtils.parseDate(documentModel.EraseDate, "Document().eraseDate", false);
                    documentDetail.expireDate = ViewUtils.parseDate(documentModel.ExpireDate, "Document().expireDate", false);
                    // Body files and attachments go through the same conversion and differ only by
                    // the FileKind they are tagged with.
                    documentDetail.files = ViewUtils.toList(documentModel.Files, FileKind.BODY_FILE);
                    documentDetail.attachments = ViewUtils.toList(documentModel.Attachments, FileKind.ATTACHMENT);
                    documentDetail.layoutGuid = documentModel.LayoutGuid;
                    documentDetail.primaryKey = documentModel.PrimaryKey;
                    documentDetail.hasLayout = documentModel.HasLayout;
                }
                baseCallback.onDocumentLoaded(documentDetail);
                return;
            case 4:
                FolderModel folderModel = (FolderModel) result;
                FolderCallback folderCallback = (FolderCallback) this.host;
                // A null reply gives a null node, which takes the empty-list branch below.
                FolderNode documentNode = folderModel != null ? new FolderNode(folderModel) : null;
                DocumentListFragment documentListFragment = folderCallback.fragment;
                // If the fragment is no longer attached to an activity, a late reply is dropped
                // without any change.
                if (documentListFragment.getActivity() != null) {
                    documentListFragment.currentFolder = documentNode;
                    documentListFragment.requireActivity().invalidateOptionsMenu();
                    if (documentNode != null) {
                        documentListFragment.getActivity().setTitle(documentNode.title);
                        MainActivity mainActivity = (MainActivity) documentListFragment.getActivity();
                        // Breadcrumbs restart as a new list holding only this folder, and the
                        // adapter receives the same list object, so later additions to
                        // breadcrumbFolders are seen by the adapter too.
                        mainActivity.breadcrumbFolders = new ArrayList();
                        mainActivity.breadcrumbFolders.add(documentNode);
                        SearchConditionAdapter breadcrumbAdapter = mainActivity.breadcrumbAdapter;
                        breadcrumbAdapter.breadcrumbs = mainActivity.breadcrumbFolders;
                        breadcrumbAdapter.notifyDataSetChanged();
                        if (!ViewUtils.isEmpty(mainActivity.breadcrumbFolders)) {
                            mainActivity.breadcrumbRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // Documents load only when a folder exists; the return keeps the
                        // empty-state steps below from running.
                        documentListFragment.loadDocuments();
                        return;
                    }
                    // With no folder, the default title is shown and the list is emptied and left
                    // not refreshing.
                    documentListFragment.getActivity().setTitle(R.string.menu_navigation_drawer__item_available_documents_title);
                    documentListFragment.binding.customRecyclerView.clear();
                    documentListFragment.binding.customRecyclerView.setItems(null, true, true);
                    documentListFragment.binding.customRecyclerView.setRefreshing(false);
                    return;
                }
                return;
            case 5:
                String existsResponse = (String) result;
                String dataModelGuid = (String) this.argument;
                BaseCallback existsCallback = (BaseCallback) this.host;
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; "false",
                    // other text or null give false. If the callback itself throws, it is called a
                    // second time with false.
                    existsCallback.onSearchConditionLoaded(dataModelGuid, Boolean.parseBoolean(existsResponse));
                    return;
                } catch (Exception exception) {
                    existsCallback.onSearchConditionLoaded(dataModelGuid, false);
                    return;
                }
            case 6:
                DdmStaffModel[] ddmStaffModels = (DdmStaffModel[]) result;
                TaggedDelegate taggedDelegate = (TaggedDelegate) this.host;
                // The keyword sent in sendRequest is handed back along with the converted staff
                // list.
                taggedDelegate.dispatchResults((String) this.argument, ViewUtils.toList(ViewUtils.toList(ViewUtils.toArrayList(ddmStaffModels))));
                return;
            case 7:
                String fileToken = (String) result;
                FileRowItem fileRequest = (FileRowItem) this.host;
                // Quotes are stripped as in case 2, e.g. a quoted abc becomes abc; a null reply
                // stays null and is still passed on to buildFileDownloadUrl.
                fileRequest.fileToken = fileToken != null ? fileToken.replace("\"", "") : null;
                // The download URL combines the cleaned token with the row's cacheId, and the
                // FileOpenListener from argument goes to startDownload.
                fileRequest.startDownload((Application) this.target, (FileOpenListener) this.argument, AppConstants.buildFileDownloadUrl(fileRequest.fileToken, fileRequest.cacheId));
                return;
            default:
                String downloadToken = (String) result;
                FileRowItem downloadRequest = (FileRowItem) this.host;
                downloadRequest.fileToken = downloadToken != null ? downloadToken.replace("\"", "") : null;
                // The returned instance is unused; this call runs before the static
                // buildCookieHeader, which takes no context.
                NetworkHelper.getInstance((Context) this.target);
                String cookieHeader = NetworkHelper.buildCookieHeader();
                // The download is queued with the cookie header from NetworkHelper, and argument
                // fills the String field of the DownloadRequest.
                DeviceDownload.enqueue((Context) this.target, new DownloadRequest(AppConstants.buildFileDownloadUrl(downloadRequest.fileToken, downloadRequest.cacheId), (String) this.argument, cookieHeader));
                return;
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        // Each branch wraps the exception in AsyncOperationException and reports it to the object
        // the matching success path serves. Case 7 reports to the FileOpenListener in argument,
        // and the default branch only shows a toast.
        switch (this.caseId) {
            case 1:
                ((TaggedDelegate) this.host).onExceptionOccurred(0, new AsyncOperationException(exception));
                return;
            case 2:
                FileLayoutItemView fileLayoutItemView = (FileLayoutItemView) this.host;
                try {
                    // The progress dialog is dismissed first, ignoring any error, so the error
                    // display below still runs.
                    fileLayoutItemView.progressFragment.dismissDialog(false, false);
                } catch (Exception ignored) {
                }
                fileLayoutItemView.host.showError(new AsyncOperationException(exception));
                return;
            case 3:
                ((BaseCallback) this.host).onExceptionOccurred(0, new AsyncOperationException(exception));
                return;
            case 4:
                ((FolderCallback) this.host).onExceptionOccurred(2, new AsyncOperationException(exception));
                return;
            case 5:
                ((BaseCallback) this.host).onExceptionOccurred(6, new AsyncOperationException(exception));
                return;
            case 6:
                ((TaggedDelegate) this.host).onExceptionOccurred(0, new AsyncOperationException(exception));
                return;
            case 7:
                ((FileOpenListener) this.argument).onExceptionOccurred(0, new AsyncOperationException(exception));
                return;
            default:
                // The default case holds no listener, so the failure shows only as a long toast in
                // the target context.
                Toast.makeText((Context) this.target, R.string.ddm_layout_item_file_error_download, Toast.LENGTH_LONG).show();
                return;
        }
    }

    /**
     * The ExceptionListener becomes host and must also be the type its case casts to:
     * TaggedDelegate for 1 and 6, BaseCallback for 3 and 5, FolderCallback for 4.
     */
    public ResponseHandler(FragmentActivity fragmentActivity, FragmentActivity hostActivity, Object argument, ExceptionListener exceptionListener, int caseId) {
        super(fragmentActivity);
        this.caseId = caseId;
        this.target = hostActivity;
        this.argument = argument;
        this.host = exceptionListener;
    }

    /**
     * This constructor builds the data model existence check (case 5) and passes the DismissMode to
     * the loader. The FormCallback is later cast to BaseCallback.
     */
    public ResponseHandler(FragmentActivity fragmentActivity, DismissMode dataCache, FragmentActivity hostActivity, String dataModelGuid, BaseCallback formCallback) {
        super(fragmentActivity, dataCache, 0);
        // target supplies the NetworkHelper context, argument is the guid sent and handed back to
        // the callback, and host receives the boolean result.
        this.caseId = 5;
        this.target = hostActivity;
        this.argument = dataModelGuid;
        this.host = formCallback;
    }

    /**
     * caseId is fixed at 2 whatever the caller wants; fragmentActivity only reaches the loader,
     * since case 2 takes its NetworkHelper context from the view's host activity.
     */
    public ResponseHandler(FileLayoutItemView fileLayoutItemView, FragmentActivity fragmentActivity, String fileToken, FileItem fileItem) {
        super(fragmentActivity);
        this.caseId = 2;
        this.host = fileLayoutItemView;
        this.argument = fileToken;
        this.target = fileItem;
    }
}
