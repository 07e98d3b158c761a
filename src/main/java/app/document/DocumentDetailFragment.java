/*
 * Shows one document's details in three collapsible sections. loadDocument turns a configuration
 * into access results and starts a load whose answer reaches documentCallback, which stores the
 * document and calls setupViews. setupViews binds the document, wires each section header to an
 * ExpandToggleListener and gives the file lists the two file interfaces. Section state lives in
 * expandStates, shared by index with the toggle and animator listeners. The instance is retained,
 * so the binding, document and access results outlive activity recreation.
 */
package app.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;

import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.edms.R;

import permission.PermissionRequest;

import account.ServiceContainer;
import app.ddm.chips.ResponseHandler;
import app.document.filter.DocumentItem;
import app.document.filter.FormCallback;
import app.documentdetail.DocumentDetailBindingBase;
import bindings.BindingInflater;
import config.ConfigurationHandler;
import params.DocumentParams;
import base.PermissionFragment;
import util.ViewUtils;
import format.ErrorHandler;

public class DocumentDetailFragment extends PermissionFragment {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Because the instance is retained, onCreateView finds binding already set after
        // recreation and reuses it instead of inflating again.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Read from the arguments each time a view is created; without them, selectedStaffId stays null.
        if (getArguments() != null)
            selectedStaffId = getArguments().getString(STAFF_ID_ARGUMENT_KEY);

        // Inflated only for the first view; later calls return the same root.
        if (binding == null)
            binding = (DocumentDetailBindingBase) BindingInflater.inflate(R.layout.fragment_document_detail, inflater, container);

        return binding.root;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {

        requireActivity().setTitle(R.string.activity_document_detail__title);
    }

    @Override
    public final void onPermissionGranted(final int permissionRequestCode) {

        // The request code is ignored; the callback goes to whichever file interface last stored
        // permissionRequest, and nothing runs if none did.
        if (permissionRequest != null)
            permissionRequest.onGranted();
    }

    private static final String STAFF_ID_ARGUMENT_KEY = "key_staff_id";

    /**
     * Type 0 makes DocumentCallback treat this fragment as the detail-screen owner.
     */
    public final DocumentCallback documentCallback = new DocumentCallback(0, this);

    public final FormCallback formCallback = new FormCallback(this, 1);

    public final DocumentFileInterface documentFileInterface = new DocumentFileInterface(this);

    public final AttachmentFileInterface attachmentFileInterface = new AttachmentFileInterface(this);

    public final DocumentScreenHandler formConnector = new DocumentScreenHandler(2, this);

    public final ErrorHandler errorHandler = new ErrorHandler();

    public DocumentDetailBindingBase binding;

    /**
     * Null until DocumentCallback stores the loaded result; setupViews and setGroupExpanded
     * dereference it.
     */
    public DocumentDetail document;

    public ConfigurationHandler configurationHandler;

    public Configuration.AccessResult documentAccess;

    public Configuration.AccessResult attachmentAccess;

    public PermissionRequest permissionRequest;

    /**
     * Index 0 is base info, 1 beneficiaries, 2 extensions, matching setupViews; every section
     * starts expanded.
     */
    public final ExpandState[] expandStates = new ExpandState[]{ExpandState.EXPANDED, ExpandState.EXPANDED, ExpandState.EXPANDED};

    public String selectedStaffId;

    /**
     * Set by DocumentCallback only after a document without a layout has been shown.
     */
    public boolean loaded;

    /**
     * DocumentCallback calls this right after storing the document. New listeners read the shared
     * expandStates, so a repeated call keeps each section's current state.
     */
    public final void setupViews() {

        binding.setDateTimeConfig(calendarType);
        binding.setDocument(document);

        binding.baseInfoHeader.setOnClickListener(new ExpandToggleListener(this, 0, binding.baseInfoHeaderIcon, binding.baseInfoGroup));

        binding.beneficiariesHeader.setOnClickListener(new ExpandToggleListener(this, 1, binding.beneficiariesHeaderIcon, binding.beneficiariesGroup));

        binding.extensionsHeader.setOnClickListener(new ExpandToggleListener(this, 2, binding.extensionsHeaderIcon, binding.extensionsGroup));

        // An adapter is set only for a non-empty list; otherwise the list view is left as it is.
        if (!ViewUtils.isEmpty(document.files))
            binding.extensionsList.setFileAdapter(documentFileInterface, document.files);

        if (!ViewUtils.isEmpty(document.attachments))
            binding.attachmentsList.setFileAdapter(attachmentFileInterface, document.attachments);
    }

    /**
     * Takes the access result of the document's files (the same for attachments) from the
     * reloaded configuration, then loads the document given in the arguments; the answer goes to
     * documentCallback.
     */
    public final void loadDocument(final Configuration configuration) {

        // Without an activity or arguments nothing is loaded and the access results keep their
        // earlier values.
        if (getActivity() == null || getArguments() == null)
            return;

        configurationHandler = new ConfigurationHandler(configuration);
        final ServiceContainer serviceContainer = ((BaseApplication) getActivity().getApplication()).serviceContainer;
        documentAccess = configurationHandler.getDocumentAccess(serviceContainer);
        // Both file interfaces then test the same access result.
        attachmentAccess = documentAccess;

        // The arguments must hold the serialized DocumentItem under this key, since its id is read
        // directly.
        final DocumentItem item = (DocumentItem) getArguments().getSerializable("key_document_item");
        new ResponseHandler(getActivity(), getActivity(), new DocumentParams(item.id, selectedStaffId), documentCallback, 3).start();
    }

    public final void setGroupExpanded(final Group group, final ExpandState state) {

        // Only the extensions group is handled separately: its files and attachments label/list
        // pairs are set one by one, and a pair whose list is empty is left untouched. Any other
        // group is shown or hidden as a whole.
        switch (group.getId()) {
            default:
                // Only EXPANDED shows the group; ExpandToggleListener passes an already toggled
                // state, so IN_PROGRESS does not arrive from there.
                group.setVisibility(state == ExpandState.EXPANDED ? View.VISIBLE : View.GONE);
                break;
            case R.id.fragment_document_detail__group_extensions:
                // Inside this block the files list is non-empty, so its label and list are VISIBLE
                // exactly when state is EXPANDED.
                if (!ViewUtils.isEmpty(document.files)) {
                    binding.extensionsLabel.setVisibility(state == ExpandState.EXPANDED && !ViewUtils.isEmpty(document.files) ? View.VISIBLE : View.GONE);
                    binding.extensionsList.setVisibility(state == ExpandState.EXPANDED && !ViewUtils.isEmpty(document.files) ? View.VISIBLE : View.GONE);
                }
                if (!ViewUtils.isEmpty(document.attachments)) {
                    binding.attachmentsLabel.setVisibility(state == ExpandState.EXPANDED && !ViewUtils.isEmpty(document.attachments) ? View.VISIBLE : View.GONE);
                    binding.attachmentsList.setVisibility(state == ExpandState.EXPANDED && !ViewUtils.isEmpty(document.attachments) ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    /**
     * this enum is used in {@link DocumentDetailFragment#setGroupExpanded(Group, ExpandState)} to control the visibility of the groups.
     */
    public enum ExpandState {
        EXPANDED {
            @Override
            public ExpandState toggle() {

                return COLLAPSED;
            }
        },
        COLLAPSED {
            @Override
            public ExpandState toggle() {

                return EXPANDED;
            }
        },
        /**
         * Marks a section whose arrow is still rotating; toggling keeps it, and
         * ExpandToggleListener ignores clicks while it is set.
         */
        IN_PROGRESS {
            @Override
            public ExpandState toggle() {

                return this;
            }
        };

        public abstract ExpandState toggle();
    }
}
