/*
 * Shows the details of one document. DocumentCallback receives the loaded DocumentDetail and binds
 * it to the layout. When the document has a layout, it starts FormLoadTask, and FormCallback then
 * fills the DDM form view. Two DdmDocumentDetailInterface instances serve the file list (type 0)
 * and the attachment list (type 1), reading the current document, the staff id from the arguments
 * and the stored access results. Storage permission requests from either list or from the form
 * keep the download in pendingDownload until onPermissionGranted resumes it.
 */
package com.jaltetec.didgah.edms.document.detail;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.async.AsyncOperationException;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.ui.BaseActivity;
import base.PermissionFragment;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormViewCallbacks;
import app.ddm.formitem.DdmFragment;
import app.file.FileItem;
import com.jaltetec.didgah.edms.R;

import config.ConfigurationHandler;
import config.AccessOperation;

import calendar.CalendarType;

import app.documentdetail.DocumentDetailBindingBase;
import bindings.BindingInflater;

import app.document.DocumentDetail;
import app.document.DownloadLogTask;
import callback.BaseCallback;
import app.document.FileType;

import permission.PermissionRequest;

import format.ErrorHandler;

import definition.DdmForm;
import action.FormTarget;
import action.ActionType;
import task.FormLoadTask;

import ui.PostedViewTask;

import section.SectionToggleListener;

import util.ViewUtils;

public class DocumentDetailFragment extends PermissionFragment {

    /**
     * Inflated once and kept with the retained instance, so later view creations return the same
     * root.
     */
    public DocumentDetailBindingBase binding;

    public ConfigurationHandler filterConfig;
    /**
     * Null until DocumentCallback delivers it; bindUi, setGroupExpanded and both file interfaces
     * read this field.
     */
    public DocumentDetail document;
    /**
     * Set when the document has no layout, or when the form view reports ready through
     * DdmConnector.onFormReady.
     */
    public boolean isLoaded;
    /**
     * Read from the arguments on each view creation and sent as the x-selectedStaffEncId header
     * with every file request; null when the key is absent.
     */
    public String staffId;
    /**
     * Read by hasAccess: attachmentAccess for the attachment list, fileAccess for the file list.
     */
    public Configuration.AccessResult attachmentAccess;
    public Configuration.AccessResult fileAccess;

    /**
     * Holds the one download waiting on storage permission; each new request overwrites the
     * previous one.
     */
    public PermissionRequest pendingDownload;

    /**
     * Three entries, all starting expanded, matching the indices 0 to 2 given to the three header
     * listeners in bindUi.
     */
    public final ExpandState[] groupStates =
            new ExpandState[]{ExpandState.EXPANDED, ExpandState.EXPANDED, ExpandState.EXPANDED};

    public final ErrorHandler errorHandler = new ErrorHandler();
    public final DocumentCallback documentCallback = new DocumentCallback();
    public final FormCallback formCallback = new FormCallback();
    /**
     * The type picks the FileType, the access result and the access operation; type 0 serves the
     * document files and type 1 the attachments.
     */
    public final DdmDocumentDetailInterface fileInterface = new DdmDocumentDetailInterface(0);
    public final DdmDocumentDetailInterface attachmentInterface = new DdmDocumentDetailInterface(1);
    public final DdmConnector ddmConnector = new DdmConnector();

    private class FormCallback extends BaseCallback {
        @Override
        public void onDdmFormLoaded(DdmForm content) {
            // A form that arrives after getActivity() is gone, or a null form, is dropped. isLoaded is then
            // set by DdmConnector.onFormLoaded, not here.
            if (getActivity() == null || content == null) {
                return;
            }

            binding.ddmFormView.setDdmForm(content, ddmConnector);
            binding.ddmFormView.post(new PostedViewTask(24, this));
        }

        @Override
        public void onExceptionOccurred(int operationId, AsyncOperationException exception) {
            errorHandler.handleException(getActivity(),
                    exception,
                    "DocumentDetailFragment$DocumentDetailCallback.onExceptionOccurred()");
        }
    }

    private class DocumentCallback extends BaseCallback {
        @Override
        public void onDocumentLoaded(DocumentDetail documentEntity) {
            // Stored before bindUi, because bindUi reads the field rather than taking the document
            // as an argument.
            document = documentEntity;
            bindUi();

            // The form is loaded only when the document has a layout; otherwise loading is
            // finished here. Example: with hasLayout false, isLoaded becomes true and markLoaded
            // runs at once, with no form request.
            if ((getActivity() != null && document != null) && document.hasLayout &&
                    (getActivity() != null)) {
                new FormLoadTask(getActivity(),
                        getActivity(),
                        new FormTarget(document.layoutGuid, document.primaryKey),
                        formCallback,
                        ActionType.VIEW)
                        .execute();
            } else {
                isLoaded = true;
                binding.markLoaded();
            }
        }

        @Override
        public void onExceptionOccurred(int operationId, AsyncOperationException exception) {
            errorHandler.handleException(getActivity(), exception,
                    "DocumentDetailFragment$DocumentDetailCallback.onExceptionOccurred()");
        }
    }

    private class DdmDocumentDetailInterface extends DownloadLogTask {
        private final int fileType;

        DdmDocumentDetailInterface(int type) {
            this.fileType = type;
        }

        @Override
        public FileType getFileType() {
            // Any type other than 0 maps to ATTACHMENT.
            return this.fileType == 0 ? FileType.FILE : FileType.ATTACHMENT;
        }

        @Override
        public String getFileId() {
            // Both instances return the id of the current document, so document must be loaded
            // before any file action.
            return document.id;
        }

        /**
         * With dm true, the activity runs the access check for the matching operation. Otherwise
         * only the stored access result is read. A null getActivity() always gives false.
         */
        @Override
        public boolean hasAccess(boolean dm) {
            if (getActivity() == null) {
                return false;
            }

            // checkAccess gets a null callback here, so only its return value is used.
            return dm ? ((BaseActivity) getActivity())
                    .checkAccess(fileType == 0
                                    ? fileAccess
                                    : attachmentAccess,
                            fileType == 0
                                    ? AccessOperation.ReceiveDocumentFile
                                    : AccessOperation.ReceiveAttachedFile,
                            null) :
                    (fileType == 0 ?
                            Configuration.AccessResult.hasAccess(fileAccess) :
                            Configuration.AccessResult.hasAccess(attachmentAccess));
        }

        @Override
        public String getFileName(FileItem file) {
            return file.fileName;
        }

        @Override
        public void requestPermission(PermissionRequest download) {
            pendingDownload = download;
            // Only WRITE_EXTERNAL_STORAGE is asked for, with request code 2. onPermissionGranted
            // does not check the code and simply resumes pendingDownload.
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            askPermissions(2,
                    permissions);
        }

        @Override
        public void onExceptionOccurred(AsyncOperationException exception) {
            errorHandler.handleException(getActivity(), exception,
                    "DocumentDetailFragment$FileInterface.onExceptionOccurred()");
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public Pair<String, String>[] getRequestHeaders() {
            return new Pair[]{ new Pair<>("x-selectedStaffEncId", staffId) };
        }

        // Only the attachment list answers true; the file list keeps the default
        @Override
        public boolean isAttachment() {
            return fileType == 0 ? super.isAttachment() : true;
        }
    }

    private class DdmConnector implements DdmFormViewCallbacks {
        @Override
        public Fragment getFragment() {
            return DocumentDetailFragment.this;
        }

        @Override
        public void openAddFileSheet(String str) {
        }

        @Override
        public CalendarType getCalendarType() {
            return calendarType;
        }

        @Override
        public void showError(AsyncOperationException exception) {
            errorHandler.handleException(getActivity(),
                    exception,
                    "DocumentDetailFragment$DdmConnector.onExceptionOccurred()");
        }

        @Override
        public void openSubForm(DdmForm form, String fileId) {
            if (getActivity() == null)
                return;

            // The keyboard is hidden before the fragment swap, so it does not stay open over the
            // sub form.
            ViewUtils.hideKeyboard(getActivity());
            DdmFragment ddmFragment =
                    new DdmFragment(form);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The sub form replaces this fragment in its own container, and the back stack entry
            // lets Back return to the details.
            int containerId = getId();
            int size = fragmentManager.getBackStackEntryCount();
            // The back stack position serves as the tag of the new fragment
            transaction.replace(containerId, ddmFragment, Integer.toString(size + 1));
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public void requestStoragePermission(PermissionRequest download) {
            // Same flow as the list's requestPermission: the download waits in pendingDownload
            // until the permission is granted.
            pendingDownload = download;
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            askPermissions(2,
                    permissions);
        }

        @Override
        public void onFormReady() {
            isLoaded = true;
        }
    }

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment.
     */
    public DocumentDetailFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the binding, the loaded document and the access results survive activity
        // recreation, and onCreateView reuses the binding.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // staffId is read on every call, even when the binding is reused.
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            staffId = bundle.getString("key_staff_id");
        }

        if (binding == null) {
            binding = (DocumentDetailBindingBase) BindingInflater.inflate(
                    R.layout.fragment_document_detail,
                    inflater,
                    container);
        }

        return binding.root;
    }

    @Override
    public final void onViewCreated(View view,
                                    Bundle savedInstanceState) {
        requireActivity().setTitle(R.string.activity_document_detail__title);
    }

    @Override
    public final void onPermissionGranted(int requestCode) {
        // A grant with no pending download does nothing.
        if (pendingDownload == null)
            return;

        pendingDownload.onGranted();
    }

    public final void bindUi() {
        binding.setDateTimeConfig(calendarType);
        binding.setDocument(document);

        // Each header toggles its own group. The index 0, 1 or 2 and the header icon are handed to
        // the listener along with the group.
        binding.baseInfoHeader
                .setOnClickListener(new SectionToggleListener(this,
                        0,
                        binding.baseInfoHeaderIcon,
                        binding.baseInfoGroup));
        binding.beneficiariesHeader
                .setOnClickListener(new SectionToggleListener(this,
                        1,
                        binding.beneficiariesHeaderIcon,
                        binding.beneficiariesGroup));
        binding.extensionsHeader
                .setOnClickListener(new SectionToggleListener(this,
                        2,
                        binding.extensionsHeaderIcon,
                        binding.extensionsGroup));

        // Adapters are attached only for non-empty lists; a null or empty list gets no adapter.
        if (!ViewUtils.isEmpty(document.files)) {
            binding.extensionsList.setFileAdapter(fileInterface,
                    document.files);
        }

        if (!ViewUtils.isEmpty(document.attachments)) {
            binding.attachmentsList.setFileAdapter(attachmentInterface,
                    document.attachments);
        }
    }

    public final void setGroupExpanded(Group group, ExpandState expand) {
        // The extensions group never sets its own visibility; each list and its label are set one
        // by one. Example: expanding a document with two files and no attachments shows the file
        // label and list and leaves the attachment views untouched.
        switch (group.getId()) {
            case R.id.fragment_document_detail__group_extensions:
                // Files and attachments are only shown when the document has any
                if (!ViewUtils.isEmpty(document.files)) {
                    binding.extensionsLabel.setVisibility(expand == ExpandState.EXPANDED &&
                            !ViewUtils.isEmpty(document.files) ?
                            View.VISIBLE : View.GONE);
                    binding.extensionsList
                            .setVisibility(expand == ExpandState.EXPANDED &&
                                    !ViewUtils.isEmpty(document.files) ?
                                    View.VISIBLE : View.GONE);
                }
                if (!ViewUtils.isEmpty(document.attachments)) {
                    binding.attachmentsLabel.setVisibility(expand == ExpandState.EXPANDED &&
                            !ViewUtils.isEmpty(document.attachments) ?
                            View.VISIBLE : View.GONE);
                    binding.attachmentsList
                            .setVisibility(expand == ExpandState.EXPANDED &&
                                    !ViewUtils.isEmpty(document.attachments) ?
                                    View.VISIBLE : View.GONE);
                }
                break;
            default:
                // COLLAPSED and IN_PROGRESS both hide the group; only EXPANDED shows it.
                group.setVisibility(expand == ExpandState.EXPANDED ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public enum ExpandState {
        EXPANDED,
        COLLAPSED,
        IN_PROGRESS;

        /**
         * IN_PROGRESS maps to itself, so a toggle while in that state changes nothing.
         */
        public ExpandState toggle() {
            switch (this) {
                case EXPANDED:
                    return COLLAPSED;
                case COLLAPSED:
                    return EXPANDED;
                default:
                    return this;
            }
        }
    }
}
