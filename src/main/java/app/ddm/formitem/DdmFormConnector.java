package app.ddm.formitem;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.async.AsyncOperationException;

import calendar.CalendarType;

import com.jaltetec.didgah.ddm.refactore.view.DdmFormViewCallbacks;

import util.ViewUtils;

import definition.DdmForm;

import java.util.ArrayList;

import permission.PermissionRequest;

import com.jaltetec.didgah.edms.R;

import ui.AddFileBottomSheet;
import ui.SheetItem;

/**
 * Every callback acts on the single fragment given at construction.
 */
public final class DdmFormConnector implements DdmFormViewCallbacks {

    public final DdmFragment fragment;

    public DdmFormConnector(final DdmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Fragment getFragment() {
        return this.fragment;
    }

    @Override
    public CalendarType getCalendarType() {
        return fragment.calendarType;
    }

    @Override
    public void requestStoragePermission(final PermissionRequest permissionRequest) {
        fragment.permissionRequest = permissionRequest;
        // Request code 10000 is matched in DdmFragment.onPermissionGranted, which runs the stored
        // callback once and then clears it.
        fragment.askPermissions(10000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onFormReady() {
        fragment.containerView.setVisibility(View.VISIBLE);
        fragment.progressBar.hide();
        // onCreateOptionsMenu reads isDoneVisible to show the done item, and onResume reads it to
        // decide whether to rebuild the form. Invalidating the options menu lets the done item
        // pick up the new flag.
        fragment.isDoneVisible = true;

        if (fragment.getActivity() != null) {
            fragment.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showError(final AsyncOperationException e) {
        fragment.fileErrorHandler
                .handleException(fragment.formConnector.fragment.getActivity(), e, "tag_root$FileCallback.onException()");
    }



    @Override
    public void openSubForm(final DdmForm formValidationResult, final String fieldId) {
        if (fragment.getActivity() == null) {
            return;
        }
        ViewUtils.hideKeyboard(fragment.getActivity());

        // onOptionsItemSelected in the sub-form reads this field on the form below it to find the
        // grid whose field id matches, and writes the returned row there.
        fragment.pendingFieldId = fieldId;

        final DdmFragment subFragment = new DdmFragment(formValidationResult);
        // Tags count with the back stack. With 0 entries the sub-form is tagged "1", with 2
        // entries "3". onOptionsItemSelected finds the form below by tag n-1, or by "tag_root"
        // when there is one entry.
        int backStackCount = fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount();
        final FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(this.fragment.getId(), subFragment,
                Integer.toString(++backStackCount));
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void openAddFileSheet(final String value) {
        if (fragment.getActivity() == null) {
            return;
        }
        ViewUtils.hideKeyboard(fragment.getActivity());

        // Stores the target field for the files that onActivityResult later passes to
        // formView.addFiles.
        fragment.pendingFieldId = value;
        // The sheet offers types 0 to 3: gallery, camera, file picker and voice recorder.
        final int[] FILE_TYPES = {0, 1, 2, 3};
        fragment.addFileSheet = new AddFileBottomSheet();
        AddFileBottomSheet fileSheet = fragment.addFileSheet;
        fileSheet.mode = 2;

        final ArrayList<SheetItem> fileSheetExtraSources = new ArrayList<>();

        for (final int FILE_TYPE : FILE_TYPES) {
            switch (FILE_TYPE) {
                case 0:
                    fileSheetExtraSources.add(new SheetItem(0, R.drawable.ic_photo,
                            R.string.bottom_sheet_dialog_add_item__gallery_title));
                    break;
                case 1:
                    fileSheetExtraSources.add(new SheetItem(1, R.drawable.ic_camera,
                            R.string.bottom_sheet_dialog_add_item__take_photo_title));
                    break;
                case 2:
                    fileSheetExtraSources.add(
                            new SheetItem(2, R.drawable.ic_pick_file, R.string.bottom_sheet_dialog_add_item__pick_file_title));
                    break;
                case 3:
                    fileSheetExtraSources.add(new SheetItem(3, R.drawable.ic_voice_recorder,
                            R.string.bottom_sheet_dialog_add_item__voice_recorder_title));
                    break;
                case 4:
                    fileSheetExtraSources
                            .add(new SheetItem(4, R.drawable.ic_smart_file, R.string.bottom_sheet_dialog_add_item__smart_file_title));
                    break;
                case 5:
                    fileSheetExtraSources
                            .add(new SheetItem(5, R.drawable.ic_bottom_sheet_add_item_remove,
                                    R.string.bottom_sheet_dialog_add_item__remove_title));
                    break;
            }
        }

        fragment.addFileSheet.items = fileSheetExtraSources;
        fragment.addFileSheet.itemClickListener = fragment.addFileSheet;
        // onActivityResult reaches the activity and hands prepared files on through this connector.
        fragment.addFileSheet.connector = fragment.bottomSheetConnector;
        fragment.addFileSheet.existingFiles = null;
        fragment.addFileSheet.show(fragment.getActivity().getSupportFragmentManager(), "tag_add_file_bottom_sheet_dialog");
    }
}
