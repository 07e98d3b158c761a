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

import com.jaltetec.didgah.common.async.AsyncOperationException;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.PermissionFragment;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.ddm.refactore.view.base.DdmFragment;
import com.jaltetec.didgah.didgahfile.model.DidgahFile;
import com.jaltetec.didgah.edms.R;

import java.util.ArrayList;

import access.AccessInfo;
import access.Operation;

import calendar.CalendarHelper;

import databinding.FragmentDocumentDetailBinding;

import documents.Document;
import documents.DocumentFileProvider;
import documents.DocumentLoadCallback;
import documents.FileType;

import download.PendingDownload;

import errorhandler.AppErrorHandler;

import form.DdmForm;
import form.DdmFormCallback;
import form.FormKey;
import form.FormRequest;

import runnable.DeferredRunnable;

import section.SectionToggleListener;

import util.Utils;

/**
 * Details of one document: three collapsible sections, a file list, an attachment list and an
 * optional form.
 */
public class DocumentDetailFragment extends PermissionFragment {

    public FragmentDocumentDetailBinding binding;

    public AccessInfo filterConfig;
    public Document document;
    public boolean isLoaded;
    public String staffId;
    public Configuration.AccessResult attachmentAccess;
    public Configuration.AccessResult fileAccess;

    public PendingDownload pendingDownload;

    /**
     * One state per section header, indexed 0 to 2 as in bindUi. All three start EXPANDED.
     */
    public final ExpandState[] groupStates =
            new ExpandState[]{ExpandState.EXPANDED, ExpandState.EXPANDED, ExpandState.EXPANDED};

    public final AppErrorHandler errorHandler = new AppErrorHandler();
    public final DocumentCallback documentCallback = new DocumentCallback();
    public final FormCallback formCallback = new FormCallback();
    /**
     * Type 0 serves the file list. Any other value, such as 1 here, behaves as the attachment
     * list.
     */
    public final DdmDocumentDetailInterface fileInterface = new DdmDocumentDetailInterface(0);
    public final DdmDocumentDetailInterface attachmentInterface = new DdmDocumentDetailInterface(1);
    public final DdmConnector ddmConnector = new DdmConnector();

    private class FormCallback implements DdmFormCallback {
        @Override
        public void onFormReceived(DdmForm content) {
            // A form that arrives after u() is gone, or a null form, is dropped. isLoaded is then
            // set by DdmConnector.onFormLoaded, not here.
            if (u() == null || content == null) {
                return;
            }

            binding.ddmFormView.setDdmForm(content, ddmConnector);
            binding.ddmFormView.post(new DeferredRunnable(7, this));
        }

        @Override
        public void onExceptionOccurred(int operationId, AsyncOperationException exception) {
            errorHandler.handleException(u(),
                    exception,
                    "DocumentDetailFragment$DocumentDetailCallback.onExceptionOccurred()");
        }
    }

    private class DocumentCallback implements DocumentLoadCallback {
        @Override
        public void onDocumentLoaded(Document documentEntity) {
            document = documentEntity;
            bindUi();

            // A document with a form is marked loaded only once the form loads. Only the branch
            // without a form calls binding.setLoaded.
            if ((u() != null && document != null) && document.hasForm &&
                    (u() != null)) {
                new FormRequest(u(),
                        u(),
                        new FormKey(document.formId, document.formDataId),
                        formCallback,
                        DdmForm.Mode.VIEW)
                        .execute();
            } else {
                isLoaded = true;
                binding.setLoaded(Boolean.TRUE);
            }
        }

        @Override
        public void onExceptionOccurred(int operationId, AsyncOperationException exception) {
            errorHandler.handleException(u(), exception,
                    "DocumentDetailFragment$DocumentDetailCallback.onExceptionOccurred()");
        }
    }

    private class DdmDocumentDetailInterface implements DocumentFileProvider {
        private final int fileType;

        DdmDocumentDetailInterface(int type) {
            this.fileType = type;
        }

        @Override
        public FileType getFileType() {
            return this.fileType == 0 ? FileType.FILE : FileType.ATTACHMENT;
        }

        @Override
        public String getDocumentId() {
            return document.id;
        }

        /**
         * With dm true, the activity runs the access check for the matching operation. Otherwise
         * only the stored access result is read. A null u() always gives false.
         */
        @Override
        public boolean checkAccess(boolean dm) {
            if (u() == null) {
                return false;
            }

            return dm ? ((BaseActivity) u())
                    .checkAccess(fileType == 0
                                    ? fileAccess
                                    : attachmentAccess,
                            fileType == 0
                                    ? Operation.ReceiveDocumentFile
                                    : Operation.ReceiveAttachedFile,
                            null) :
                    (fileType == 0 ?
                            Configuration.AccessResult.hasAccess(fileAccess) :
                            Configuration.AccessResult.hasAccess(attachmentAccess));
        }

        @Override
        public String getFileId(DidgahFile file) {
            return file.id;
        }

        @Override
        public void onDownloadRequested(PendingDownload download) {
            // The download is stored before the request so that onRequestPermissionsResult finds
            // it. Request code 2 is shared with DdmConnector.
            pendingDownload = download;
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            checkPermissions(2,
                    new Object[0],
                    permissions);
        }

        @Override
        public void onExceptionOccurred(AsyncOperationException exception) {
            errorHandler.handleException(u(), exception,
                    "DocumentDetailFragment$FileInterface.onExceptionOccurred()");
        }

        @Override
        public Context getContext() {
            return u();
        }

        @Override
        public Pair<String, String>[] getHeaders() {
            // Every file request carries the staff id from the arguments. That id is null when no
            // arguments were given.
            return new Pair[]{ new Pair<>("x-selectedStaffEncId", staffId) };
        }

        // Only the attachment list answers true; the file list keeps the default
        @Override
        public boolean isAttachment() {
            return fileType == 0 ? DocumentFileProvider.super.isAttachment() : true;
        }
    }

    private class DdmConnector implements DdmFormView.Callback {
        @Override
        public Fragment getFragment() {
            return DocumentDetailFragment.this;
        }

        @Override
        public void onMessage(String str) {
        }

        @Override
        public CalendarHelper.CalendarType getCalendarType() {
            return calendarType;
        }

        @Override
        public void onExceptionOccurred(AsyncOperationException exception) {
            errorHandler.handleException(u(),
                    exception,
                    "DocumentDetailFragment$DdmConnector.onExceptionOccurred()");
        }

        @Override
        public void openForm(DdmForm form, String fileId) {
            if (u() == null)
                return;

            Utils.hideKeyboard(u());
            DdmFragment ddmFragment =
                    new DdmFragment(form);

            FragmentManager fragmentManager = u().getSupportFragmentManager();
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            int containerId = E;
            ArrayList<androidx.fragment.app.a_2> backStack = u().getSupportFragmentManager().d;
            // With no back-stack list the count is 0, so the first form gets tag "1". Two existing
            // entries give tag "3".
            int size = backStack != null ? backStack.size() : 0;
            // The back stack position serves as the tag of the new fragment
            transaction.e(containerId, ddmFragment, Integer.toString(size + 1));
            transaction.c();
            transaction.g();
        }

        @Override
        public void onDownloadRequested(PendingDownload download) {
            // Same flow as the file provider: store the download first, then request the
            // permission with code 2.
            pendingDownload = download;
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            checkPermissions(2,
                    new Object[0],
                    permissions);
        }

        @Override
        public void onFormLoaded() {
            isLoaded = true;
        }
    }

    public DocumentDetailFragment() {
    }

    @Override
    public final void H(Bundle savedInstanceState) {
        super.H(savedInstanceState);
        setupFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // staffId is read from the arguments on every view creation, while the binding is inflated
        // once and reused.
        BaseBundle bundle = this.o;
        if (bundle != null) {
            staffId = bundle.getString("key_staff_id");
        }

        if (binding == null) {
            binding = (FragmentDocumentDetailBinding) androidx.databinding.d_2.a(inflater,
                    R.layout.fragment_document_detail,
                    container,
                    null);
        }

        return binding.D;
    }

    @Override
    public final void onViewCreated(View view,
                                    Bundle savedInstanceState) {
        c0().setTitle(R.string.activity_document_detail__title);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions) {
        // Nothing happens when no download is waiting.
        if (pendingDownload == null)
            return;

        pendingDownload.start();
    }

    public final void bindUi() {
        binding.setCalendarType(calendarType);
        binding.setDocument(document);

        binding.firstSectionHeader
                .setOnClickListener(new SectionToggleListener(this,
                        0,
                        binding.firstSectionIcon,
                        binding.firstSectionGroup));
        binding.secondSectionHeader
                .setOnClickListener(new SectionToggleListener(this,
                        1,
                        binding.secondSectionIcon,
                        binding.secondSectionGroup));
        binding.thirdSectionHeader
                .setOnClickListener(new SectionToggleListener(this,
                        2,
                        binding.thirdSectionIcon,
                        binding.thirdSectionGroup));

        // An adapter is set only for a non-empty list. An empty list keeps whatever adapter it
        // had.
        if (!Utils.isEmpty(document.files)) {
            binding.filesRecyclerView.setFileAdapter(fileInterface,
                    document.files);
        }

        if (!Utils.isEmpty(document.attachments)) {
            binding.attachmentsRecyclerView.setFileAdapter(attachmentInterface,
                    document.attachments);
        }
    }

    /**
     * The extensions group is handled per list instead of through the group's visibility, so an
     * empty list stays hidden even when its section is expanded. COLLAPSED and IN_PROGRESS both
     * hide.
     */
    public final void setGroupExpanded(Group group, ExpandState expand) {
        switch (group.getId()) {
            case R.id.fragment_document_detail__group_extensions:
                // Files and attachments are only shown when the document has any
                if (!Utils.isEmpty(document.files)) {
                    binding.filesLabel.setVisibility(expand == ExpandState.EXPANDED &&
                            !Utils.isEmpty(document.files) ?
                            View.VISIBLE : View.GONE);
                    binding.filesRecyclerView
                            .setVisibility(expand == ExpandState.EXPANDED &&
                                    !Utils.isEmpty(document.files) ?
                                    View.VISIBLE : View.GONE);
                }
                if (!Utils.isEmpty(document.attachments)) {
                    binding.attachmentsLabel.setVisibility(expand == ExpandState.EXPANDED &&
                            !Utils.isEmpty(document.attachments) ?
                            View.VISIBLE : View.GONE);
                    binding.attachmentsRecyclerView
                            .setVisibility(expand == ExpandState.EXPANDED &&
                                    !Utils.isEmpty(document.attachments) ?
                                    View.VISIBLE : View.GONE);
                }
                break;
            default:
                group.setVisibility(expand == ExpandState.EXPANDED ? View.VISIBLE : View.GONE);
                break;
        }
    }

    public enum ExpandState {
        EXPANDED,
        COLLAPSED,
        IN_PROGRESS;

        /**
         * Toggling while IN_PROGRESS leaves the state unchanged.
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
