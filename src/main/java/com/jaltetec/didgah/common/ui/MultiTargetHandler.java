/*
 * One class serves three callback roles, each with its own kind of target. As a permission result
 * it handles a PermissionFragment's request; as an access action it opens the document filter for
 * a DocumentListFragment; as an insets listener it pads a BaseActivity's content (kind 8) or a
 * navigation header (any other kind). The constructor only stores kind and target, so a wrong
 * pairing only shows up as a ClassCastException inside the callback. The permission path sorts the
 * result into granted and denied lists and reports the granted ones. Denied ones end either
 * quietly, clearing the fragment's pending request, or in a dialog that describes them.
 */
package com.jaltetec.didgah.common.ui;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.document.filter.DocumentFilter;
import app.document.filter.DocumentFilterFragment;
import app.document.filter.FilterParams;

import base.PermissionFragment;
import base.DialogButtonListener;
import base.MessageDialogFragment;

import com.jaltetec.didgah.common.onboarding.trial.TrialOnBoardingActivity;
import com.jaltetec.didgah.edms.MainActivity;
import com.jaltetec.didgah.edms.R;

import edms.ui.main.DocumentListFragment;

import java.util.ArrayList;
import java.util.Map;

import util.ActionListener;
import util.ViewUtils;

/**
 * Each interface method casts target to the type it needs. An instance therefore only works
 * through the interface its target fits; kind is read only in onApplyWindowInsets.
 */
public final class MultiTargetHandler implements ActionListener, ActivityResultCallback, OnApplyWindowInsetsListener {

    /**
     * Chooses the insets branch: 8 pads the activity content, and every other value pads the
     * navigation header. BaseActivity passes 9 for the header.
     */
    public final int kind;

    /**
     * Each callback casts this anew, with no instanceof check first.
     */
    public final Object target;

    public MultiTargetHandler(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(final Object permissionsResult) {
        final PermissionFragment baseFragment = (PermissionFragment) this.target;
        // The map goes from permission to a granted flag. A null flag counts as denied.
        final Map<String, Boolean> result = (Map<String, Boolean>) permissionsResult;
        final ArrayList<String> grantedPermissions = new ArrayList<>();
        final ArrayList<String> deniedPermissions = new ArrayList<>();

        // Each permission goes into exactly one list: for {CAMERA: true, RECORD_AUDIO: false},
        // granted is [CAMERA] and denied is [RECORD_AUDIO].
        for (final String permission : result.keySet()) {
            // The null check comes before unboxing, so a missing flag doesn't throw a
            // NullPointerException.
            if (result.get(permission) != null && result.get(permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }

        // Sized to the lists, so each array is empty when nothing fell into it.
        final String[] granted = grantedPermissions.toArray(new String[0]);
        final String[] denied = deniedPermissions.toArray(new String[0]);

        // The granted callback runs even when other permissions in the same result were denied.
        if (granted.length != 0) {
            baseFragment.onPermissionsGranted(granted);
        }

        if (denied.length != 0) {
            // If a rationale should be shown for any denied permission, the pending request is
            // dropped and no dialog is shown.
            for (final String permission : denied) {
                // Denied permissions are checked in order, and the first one that wants a
                // rationale ends the method.
                if (baseFragment.shouldShowRequestPermissionRationale(permission)) {
                    baseFragment.pendingPermissions = null;
                    baseFragment.pendingPermissionCallback = null;
                    return;
                }
            }

            // With the dialog turned off on the fragment, denied permissions end the request
            // quietly, just as a rationale does.
            if (baseFragment.permissionDialogDisabled) {
                baseFragment.pendingPermissions = null;
                baseFragment.pendingPermissionCallback = null;
                return;
            }

            // The listeners are read from the fragment at this point, so changes made to them
            // afterwards don't reach the dialog.
            final FragmentActivity activity = baseFragment.getActivity();
            final DialogButtonListener onPositiveButtonClickListener = baseFragment.positiveButtonListener;
            final DialogButtonListener negativeButtonListener = baseFragment.negativeButtonListener;

            // Unlike the exits above, this one leaves the pending permission and callback set.
            if (activity == null) {
                return;
            }

            // The keyboard is hidden before the dialog is shown.
            ViewUtils.hideKeyboard(activity);

            final StringBuilder message = new StringBuilder();
            // Iterates the list in its order, and each description ends with a newline, e.g. two
            // denied permissions give two lines with a trailing newline.
            for (final String permission : deniedPermissions) {
                // On API 33+, a denied notification permission cancels the whole dialog, even when
                // other permissions were denied too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && permission.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Returns before any dialog is built, and the pending permission and callback
                    // stay set here as well.
                    return;
                }

                message.append(
                    PermissionFragment
                        .getPermissionDescription(activity, permission))
                    .append("\n");
            }

            final MessageDialogFragment dialogFragment = new MessageDialogFragment();

            // The dialog is made non-cancelable, so it can only be closed through its buttons.
            dialogFragment.setCancelable(false);
            dialogFragment.message = message.toString();

            dialogFragment.dialogType = 0;
            dialogFragment.positiveButtonTitle = activity.getString(
                R.string.dialog_fragment_permission_rational__button_positive_title);
            // The dialog's buttons call the listeners stored on the fragment.
            dialogFragment.positiveButtonListener = onPositiveButtonClickListener;

            dialogFragment.negativeButtonTitle = activity.getString(R.string.dialog__negative_button_title_return);
            dialogFragment.negativeButtonListener = negativeButtonListener;

            // Shown on the activity's fragment manager under its own tag.
            dialogFragment
                .show(
                    activity.getSupportFragmentManager(),
                    "tag_dialog_show_non_rational_permission");
        }
    }

    @Override
    public void onAccessGranted() {
        // The target must be a DocumentListFragment whose activity is a MainActivity.
        final DocumentListFragment documentListFragment = (DocumentListFragment) this.target;
        final FilterParams currentFilter = documentListFragment.documentFilter;
        // An existing DocumentFilter is reused; otherwise a new one is built. Both the build and
        // the breadcrumb hiding require the host activity to be MainActivity.
        final DocumentFilter documentRequest = currentFilter instanceof DocumentFilter
            ? (DocumentFilter) currentFilter
            : new DocumentFilter(documentListFragment.currentFolder, 1,
                ((MainActivity) documentListFragment.getActivity()).currentStaff.encId);
        final Fragment filterFragment = new DocumentFilterFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("key_document_request", documentRequest);
        filterFragment.setArguments(arguments);
        // The activity's fragment manager is used, so the filter replaces the activity's main
        // content rather than anything inside the list fragment.
        final FragmentManager fragmentManager = documentListFragment.getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_main__content, filterFragment, "tag_filter_fragment");
        // Added to the back stack, so Back undoes the replacement and brings the list back.
        transaction.addToBackStack(null);
        // commit only schedules the transaction, so the breadcrumb below is hidden before the
        // filter fragment actually appears.
        transaction.commit();
        ((MainActivity) documentListFragment.getActivity()).breadcrumbRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsets) {

        // Only 8 has its own case; any other kind, including the 9 from prepareNavigationView,
        // takes the header branch.
        switch (kind) {
            case 8:
                final BaseActivity baseActivity = (BaseActivity) this.target;
                // The three types are combined, taking the larger value on each side, so the
                // keyboard height becomes the bottom padding while the keyboard is open.
                final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.displayCutout());
                final int leftInset = insets.left;
                // only the trial onboarding screen applies the top inset
                final int topPadding = baseActivity instanceof TrialOnBoardingActivity
                    ? insets.top : 0;
                final int bottomInset = insets.bottom;
                // Left, right and bottom insets always become padding. The insets are returned
                // unconsumed, so child views still receive them.
                view.setPadding(
                    leftInset,
                    topPadding,
                    insets.right,
                    bottomInset);
                return windowInsets;

            default:
                // The target must be the same header view the listener was registered on, as
                // prepareNavigationView arranges.
                final NavigationDrawerBackgroundLayout backgroundLayout = (NavigationDrawerBackgroundLayout) this.target;
                final int paddingStart = backgroundLayout.getPaddingStart();
                // The top padding is the inset top plus the extra dimension, for example 24 + 8 =
                // 32. Start, end and bottom keep their current padding.
                final int topInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                // extra safe area padding for the navigation drawer header
                final int extraPadding = backgroundLayout
                    .getResources().getDimensionPixelSize(
                        R.dimen.navigation_drawer_header__padding_top_extra);
                final int paddingEnd = backgroundLayout.getPaddingEnd();
                final int paddingBottom = backgroundLayout.getPaddingBottom();

                // The top is set from the inset each time rather than added to the current
                // padding, so repeated inset passes don't make the padding grow.
                backgroundLayout
                    .setPaddingRelative(
                        paddingStart,
                        topInsets + extraPadding,
                        paddingEnd,
                        paddingBottom);

                // Returned unconsumed, as in the activity branch.
                return windowInsets;
        }
    }
}
