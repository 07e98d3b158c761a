package app.ui.compat;

import network.ResponseData;

import delivery.DeliveryTask;
import delivery.FragmentMainBinding;
import delivery.ResponseCallback;
import delivery.ResponseExecutor;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContentInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaltetec.didgah.common.configuration.AccessCode;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.ContentTextView;
import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.jaltetec.didgah.ddm.refactore.search.SearchConditionAdapter;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormViewCallbacks;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;
import com.google.android.material.dockedtoolbar.DockedToolbarLayout;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;
import com.google.android.material.internal.k0_2;
import com.google.android.material.internal.l0_2;

import permissions.PermissionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.document.filter.DocumentFilter;
import app.document.filter.DocumentItem;
import app.document.filter.DocumentViewHolder;

import app.document2.DocumentDetailFragment;

import requests.ProducerToken;

import viewcompat.ContentInfoBuilder;
import viewcompat.ContentInfoCompat;
import viewcompat.ContentInfoSink;
import viewcompat.FragmentLookup;
import viewcompat.ViewInsetsImpl30;
import viewcompat.ViewInsetsImplBase;
import viewcompat.WindowInsetsCompat;

import res.Strings;

import access.DocumentListType;
import accessibility.FragmentHolder;
import accessibility.FragmentLookupApi21;
import accessibility.FragmentLookupApi26;
import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import attachments.CachedLocalFile;
import cache.CacheValidationCallback;
import cache.CacheValidationType;
import calendar.CalendarType;
import clicks.DocumentClickCallback;
import contentinfo.ContentInfoHelper;
import emoji.TextViewHelper;
import folders.FolderViewHolder;
import forms.FormValidationResult;
import graphics.Insets;
import holders.ViewStateHolder;
import inputcontent.ContentUriImpl;
import lists.ItemCallbacks;
import lists.RecyclerHolder;
import network.ClientCachedDataLoader;
import logging.ErrorLogger;
import edms.ui.main.DocumentListFragment;
import nodes.DocumentNode;
import onboarding.ClientCachedDataFlag;
import ui.ViewUtils;

/**
 * Multi-purpose implementation: {@link #kind} tells which role an instance plays and
 * {@link #wrapped} holds the object it works on for that role.
 */
public class ContentInfoCompatImpl implements ExceptionListener, DdmFormViewCallbacks, ItemCallbacks,
        k0_2, androidx.slidingpanelayout.widget.d_2, ContentInfoBuilder, ContentInfoSink, FragmentLookup {
    /**
     * Fixed when the instance is built. Each method casts wrapped to the type one kind stores, so
     * calling a method meant for another kind throws ClassCastException.
     */
    public final int kind;
    public Object wrapped;

    public ContentInfoCompatImpl(int kind, Object wrapped) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    /**
     * Kind 19. From API 25 the three values go to ContentUriImpl; on older versions a fallback
     * object holds the same three values.
     */
    public ContentInfoCompatImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 19;
        if (Build.VERSION.SDK_INT >= 25) {
            this.wrapped = new ContentUriImpl(contentUri, description, linkUri);
        } else {
            this.wrapped = new ErrorLogger(contentUri, description, linkUri, 23);
        }
    }

    @Override
    public void markFormChanged() {
        ((DocumentDetailFragment) this.wrapped).formChanged = true;
    }

    public ContentInfoCompatImpl(View view) {
        this.kind = 12;
        // From API 30 the view is assigned to the insets object again after construction. Older
        // versions use the base implementation.
        if (Build.VERSION.SDK_INT >= 30) {
            ViewInsetsImpl30 viewInsetsImpl30 = new ViewInsetsImpl30(view);
            viewInsetsImpl30.view = view;
            this.wrapped = viewInsetsImpl30;
            return;
        }
        this.wrapped = new ViewInsetsImplBase(view);
    }

    /**
     * Kind 12 built around a controller alone. The insets object gets a null view, so only the
     * controller is available to it.
     */
    public ContentInfoCompatImpl(WindowInsetsController windowInsetsController) {
        this.kind = 12;
        ViewInsetsImpl30 viewInsetsImpl30 = new ViewInsetsImpl30(null);
        viewInsetsImpl30.controller = windowInsetsController;
        this.wrapped = viewInsetsImpl30;
    }

    public ContentInfoCompatImpl(Handler handler) {
        this.kind = 5;
        this.wrapped = new ResponseExecutor(3, handler);
    }

    public ContentInfoCompatImpl(TextView textView) {
        this.kind = 4;
        this.wrapped = new TextViewHelper(textView);
    }

    public ContentInfoCompatImpl(EditText editText) {
        this.kind = 3;
        this.wrapped = new ViewStateHolder(editText);
    }

    /**
     * Only kind 14 creates a helper, choosing the implementation by API 26. Kind 15 and every
     * other kind leave wrapped null.
     */
    public ContentInfoCompatImpl(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                if (Build.VERSION.SDK_INT >= 26) {
                    this.wrapped = new FragmentLookupApi26(this);
                } else {
                    this.wrapped = new FragmentLookupApi21(this);
                }
                return;
            case 15:
                return;
            default:
                this.wrapped = null;
                return;
        }
    }

    /**
     * Kind 9 wraps a ContentInfo.Builder. build, setExtras, setFlags and setEvaluationId all cast
     * to that builder.
     */
    public ContentInfoCompatImpl(ClipData data, int flags) {
        this.kind = 9;
        this.wrapped = ContentInfoHelper.createBuilder(data, flags);
    }

    @Override
    public ClipData getClipData() {
        return ((ContentInfo) this.wrapped).getClip();
    }

    /**
     * Needs the kind-5 executor. The token is marked delivered under its own lock before the task
     * is queued, so the flag is already set when the task can run.
     */
    public void deliverResponse(ProducerToken producerToken, ResponseCallback response, ResponseData res) {
        synchronized (producerToken.lock) {
            producerToken.delivered = true;
        }
        producerToken.addMarker("post-response");
        ((ResponseExecutor) this.wrapped).execute(new DeliveryTask(producerToken, response, res, 10, false));
    }

    public ContentInfoCompatImpl(ContentInfo contentInfo) {
        this.kind = 10;
        // A null argument fails here rather than at the first getter call.
        Objects.requireNonNull(contentInfo);
        this.wrapped = (ContentInfo) contentInfo;
    }

    @Override
    public ContentInfoCompat build() {
        // The built ContentInfo is wrapped in a new kind-10 instance, whose getters read the
        // platform object.
        return new ContentInfoCompat(new ContentInfoCompatImpl(((ContentInfo.Builder) this.wrapped).build()));
    }

    @Override
    public RecyclerHolder createViewHolder(ViewGroup parent, int viewType) {
        // View type 4 is a folder row and needs the list fragment's activity. Any other type gets
        // a document row. The row is inflated unattached because the RecyclerView attaches it.
        if (viewType == 4) {
            return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folder, parent, false), ((DocumentListFragment) ((androidx.recyclerview.widget.b_2) this.wrapped).c).getActivity());
        }
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_document, parent, false));
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.wrapped;
    }

    @Override
    public AppCompatActivity getActivity() {
        return (AppCompatActivity) ((DocumentListFragment) ((androidx.recyclerview.widget.b_2) this.wrapped).c).getActivity();
    }

    /**
     * Always returns null.
     */
    public FragmentHolder getFragmentAt(int i) {
        return null;
    }

    /**
     * Always returns null.
     */
    public FragmentHolder getFragmentByIndex(int position) {
        return null;
    }

    @Override
    public String getEmptyText() {
        androidx.recyclerview.widget.b_2 listAdapterState = (androidx.recyclerview.widget.b_2) this.wrapped;
        DocumentListFragment documentListFragment = (DocumentListFragment) listAdapterState.c;
        // Returns an empty string while the fragment has no activity. Otherwise the search text is
        // used for a DocumentFilter, the "available" text when b is 0, and the "recent" text for
        // any other value.
        if (documentListFragment.getActivity() == null) {
            return "";
        }
        if (documentListFragment.documentFilter instanceof DocumentFilter) {
            return documentListFragment.getString(R.string.fragment_main__search_view_no_result_title);
        }
        return listAdapterState.b == 0 ? documentListFragment.getString(R.string.fragment_main__empty_title_available_documents) : documentListFragment.getString(R.string.fragment_main__empty_title_recent_documents);
    }

    @Override
    public Fragment getFragmentManager() {
        return (DocumentDetailFragment) this.wrapped;
    }

    @Override
    public void refresh2() {
        androidx.recyclerview.widget.b_2 listAdapterState = (androidx.recyclerview.widget.b_2) this.wrapped;
        DocumentListFragment documentListFragment = (DocumentListFragment) listAdapterState.c;
        // With a flag option the list restarts at page 1 and reloads. Without one, an attached
        // fragment revalidates the client cache instead. A detached fragment with no option does
        // nothing.
        if (documentListFragment.getFlagOption() != null) {
            ((CustomRecyclerView) listAdapterState.d).setPageNumber(1);
            documentListFragment.reload();
        } else if (documentListFragment.getActivity() != null) {
            MainActivity mainActivity = (MainActivity) documentListFragment.getActivity();
            Application application = mainActivity.getApplication();
            ClientCachedDataFlag onboardingCallback = new ClientCachedDataFlag(1, mainActivity);
            AccessCode.AccessCodeRequest[] requests = mainActivity.accessCodeProvider.createAccessCodeRequests(mainActivity.getApplication());
            ClientCachedData.validateCache(0, application, new CacheValidationCallback(mainActivity, application, onboardingCallback, requests), CacheValidationType.INSTANCE);
        }
    }

    @Override
    public void showFragment(AsyncOperationException asyncOperationException) {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        documentDetailFragment.errorHandler.handle(documentDetailFragment.getActivity(), asyncOperationException, "DocumentDetailFragment$DdmConnector.onExceptionOccurred()");
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, int itemType) {
        androidx.recyclerview.widget.b_2 listAdapterState = (androidx.recyclerview.widget.b_2) this.wrapped;
        CustomRecyclerView customRecyclerView = (CustomRecyclerView) listAdapterState.d;
        DocumentListFragment documentListFragment = (DocumentListFragment) listAdapterState.c;
        // Binding is skipped while the fragment has no activity, so the row keeps whatever it
        // showed before.
        if (documentListFragment.getActivity() == null) {
            return;
        }
        if (itemType == 4) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            DocumentNode documentNode = (DocumentNode) customRecyclerView.getItems().get(position);
            ViewStateHolder binding = folderViewHolder.binding;
            ArrayList children = documentNode.children;
            // A null child list counts as 0 folders. The count is used both to pick the plural
            // form and as its format argument.
            int size = children != null ? children.size() : 0;
            ((ContentTextView) binding.third).setText(documentNode.name);
            ((LabelTextView) binding.second).setText(folderViewHolder.activity.getResources().getQuantityString(R.plurals.folderCount, size, Integer.valueOf(size)));
            return;
        }
        DocumentViewHolder documentViewHolder = (DocumentViewHolder) holder;
        DocumentItem documentItem = (DocumentItem) customRecyclerView.getItems().get(position);
        boolean z = documentListFragment.documentFilter instanceof DocumentFilter;
        FragmentMainBinding binding = documentViewHolder.binding;
        ImageView iconView = (ImageView) binding.iconView;
        LabelTextView labelTextView = (LabelTextView) binding.locationView;
        iconView.setImageResource(documentItem.hasCorrection ? R.drawable.ic_document_has_correction : R.drawable.ic_document);
        ((ContentTextView) binding.titleView).setText(documentItem.title);
        ((LabelTextView) binding.detailsView).setText(documentItem.details);
        // Visibility is set on every bind, with 0 meaning VISIBLE and 8 meaning GONE, because
        // recycled holders keep their previous state. The location text is only set when it is
        // shown.
        labelTextView.setVisibility(z ? 0 : 8);
        if (z) {
            labelTextView.setText(documentItem.location);
        }
    }

    @Override
    public void removeItem(int position) {
        ((androidx.recyclerview.widget.b_2) this.wrapped).g(position);
    }

    @Override
    public void onItemClicked(int n, boolean m) {
        DocumentListFragment documentListFragment = (DocumentListFragment) ((androidx.recyclerview.widget.b_2) this.wrapped).c;
        if (documentListFragment.getActivity() == null) {
            return;
        }
        // A folder opens in place only when m is false. Documents, and folders clicked with m set,
        // go through the access check below.
        if (((CustomRecyclerView) documentListFragment.binding.recyclerView).getItems().get(n) instanceof DocumentNode && !m) {
            if (documentListFragment.getActivity() == null) {
                return;
            }
            ((MainActivity) documentListFragment.getActivity()).navigationHelper.g();
            ViewUtils.hideKeyboard(documentListFragment.getActivity());
            DocumentNode documentNode = (DocumentNode) ((CustomRecyclerView) documentListFragment.binding.recyclerView).getItems().get(n);
            MainActivity mainActivity = (MainActivity) documentListFragment.getActivity();
            SearchConditionAdapter searchConditionAdapter = mainActivity.existingCapabilitiesRegistry;
            if (searchConditionAdapter != null && documentNode != null) {
                // Record the opened folder in the breadcrumb list.
                if ((List) searchConditionAdapter.breadcrumbs == null) {
                    searchConditionAdapter.breadcrumbs = new ArrayList<>();
                }
                ((List) searchConditionAdapter.breadcrumbs).add(documentNode);
                // The adapter is told about one inserted item at the new last index. For example,
                // a third folder gives index 2.
                int lastPosition = ((List) searchConditionAdapter.breadcrumbs).size() - 1;
                searchConditionAdapter.o.d(lastPosition, 1);
                mainActivity.binaryCodec.m0(mainActivity.existingCapabilitiesRegistry.b() - 1);
            }
            Fragment documentListFragment2 = new DocumentListFragment();
            Bundle fragmentInfo = new Bundle();
            // The new list fragment shows the clicked folder and does not wait for initialisation.
            fragmentInfo.putSerializable("key_current_folder", documentNode);
            fragmentInfo.putBoolean("key_wait_for_init", false);
            documentListFragment2.setArguments(fragmentInfo);
            FragmentManager fragmentManager = documentListFragment.getActivity().getSupportFragmentManager();
            BackStackRecord backStackRecord = new BackStackRecord(fragmentManager);
            backStackRecord.h(R.id.activity_main__content, documentListFragment2, "tag_fragment_main");
            backStackRecord.c();
            backStackRecord.e(false);
            return;
        }
        if (documentListFragment.getActivity() != null) {
            ((BaseActivity) documentListFragment.getActivity()).checkAccess(documentListFragment.requestToken, DocumentListType.ViewDocumentDetails, new DocumentClickCallback(n, documentListFragment));
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        FloatingToolbarLayout floatingToolbarLayout = (FloatingToolbarLayout) this.wrapped;
        // When none of the four flags is set, the insets pass through and the stored values keep
        // their old values.
        if (!floatingToolbarLayout.o && !floatingToolbarLayout.q && !floatingToolbarLayout.p && !floatingToolbarLayout.r) {
            return insets;
        }
        // Only the four stored sides change. The insets are returned unconsumed, so children still
        // receive them.
        Insets insets2 = insets.impl.getInsets(143);
        floatingToolbarLayout.t = insets2.bottom;
        floatingToolbarLayout.u = insets2.top;
        floatingToolbarLayout.w = insets2.right;
        floatingToolbarLayout.v = insets2.left;
        floatingToolbarLayout.a();
        return insets;
    }

    @Override
    public int getFlags2() {
        return ((ContentInfo) this.wrapped).getFlags();
    }

    @Override
    public CalendarType getCalendarType() {
        return ((DocumentDetailFragment) this.wrapped).calendarType;
    }

    @Override
    public void setItemValue(FormValidationResult formValidationResult, String str) {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        if (documentDetailFragment.getActivity() == null) {
            return;
        }
        ViewUtils.hideKeyboard(documentDetailFragment.getActivity());
        Fragment cachedLocalFile = new CachedLocalFile(formValidationResult);
        FragmentManager fragmentManager = documentDetailFragment.getActivity().getSupportFragmentManager();
        BackStackRecord backStackRecord = new BackStackRecord(fragmentManager);
        int i = documentDetailFragment.J;
        ArrayList arrayList = documentDetailFragment.getActivity().getSupportFragmentManager().d;
        // The tag is one more than the size of the fragment manager's list, or "1" when that list
        // is null. With 2 entries the tag is "3".
        backStackRecord.h(i, cachedLocalFile, Integer.toString((arrayList != null ? arrayList.size() : 0) + 1));
        backStackRecord.c();
        backStackRecord.e(false);
    }

    @Override
    public void onValueChanged(PermissionRequest permissionRequest) {
        DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.wrapped;
        // The request is stored before the prompt is shown. Request code 2 identifies this prompt.
        documentDetailFragment.permissionRequest = permissionRequest;
        documentDetailFragment.askPermissions(2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    @Override
    public WindowInsetsCompat v(View view, WindowInsetsCompat windowInsetsCompat, l0_2 padding) {
        DockedToolbarLayout dockedToolbarLayout = (DockedToolbarLayout) this.wrapped;
        Boolean fitBottom = dockedToolbarLayout.p;
        Boolean fitTop = dockedToolbarLayout.o;
        // When both flags are explicitly false, the insets pass through and the padding is
        // untouched.
        if (fitTop != null && fitBottom != null && !fitTop && !fitBottom) {
            return windowInsetsCompat;
        }
        Insets insets = windowInsetsCompat.impl.getInsets(143);
        int bottom = insets.bottom;
        int top = insets.top;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Without an explicit setting, the inset applies when the toolbar sits at that edge and fits system windows.
        int topInset = DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 48) && fitTop == null && dockedToolbarLayout.getFitsSystemWindows() ? top : 0;
        // 48 and 80 are the Gravity.TOP and Gravity.BOTTOM values.
        int bottomInset = DockedToolbarLayout.a(dockedToolbarLayout, layoutParams, 80) && fitBottom == null && dockedToolbarLayout.getFitsSystemWindows() ? bottom : 0;
        // An explicit flag overrides the edge-based default, including turning the inset off for a
        // toolbar docked at that edge.
        if (fitBottom != null) {
            bottomInset = fitBottom ? bottom : 0;
        }
        if (fitTop != null) {
            topInset = fitTop ? top : 0;
        }
        // The insets are added to the initial padding rather than replacing it. A top padding of 8
        // with a 24 inset becomes 32.
        padding.b += topInset;
        padding.d += bottomInset;
        // The padding fields are passed as start, top, end and bottom.
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d);
        return windowInsetsCompat;
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.wrapped, bundle);
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.wrapped, flags);
    }

    @Override
    public int getSource2() {
        return ((ContentInfo) this.wrapped).getSource();
    }

    /**
     * Always returns false, so no action counts as handled.
     */
    public boolean onPerformAction(int i, int i2, Bundle bundle) {
        return false;
    }

    @Override
    public void setEvaluationId(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.wrapped, uri);
    }

    @Override
    public void onExceptionOccurred(int i, AsyncOperationException asyncOperationException) {
        // The wrapped object must be a FragmentActivity. The progress indicator is hidden before
        // the error toast is shown and the failure is logged.
        FragmentActivity activity = (FragmentActivity) this.wrapped;
        ClientCachedDataLoader.hideProgress(activity);
        Toast.makeText(activity, Strings.activity_settings__message_create_zip_error, Toast.LENGTH_LONG).show();
        ErrorLogger.getInstance().log("sendLogFiles()", asyncOperationException);
    }

    @Override
    public void onTextChanged(String text) {
        // No action needed.
    }

    @Override
    public String toString() {
        // Only kind 10 has its own text form, showing the wrapped ContentInfo.
        switch (this.kind) {
            case 10:
                return "ContentInfoCompat{" + ((ContentInfo) this.wrapped) + "}";
            default:
                return super.toString();
        }
    }
}
