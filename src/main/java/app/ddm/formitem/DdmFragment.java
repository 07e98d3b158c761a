/*
 * Hosts a DdmFormView and answers its callbacks through DdmFormConnector. On the first resume the
 * form is bound with formArgs. Once the connector reports the form ready, the done item appears,
 * and later resumes only resume the items and reattach the connector. Pressing done writes the
 * form's values as a row into the matching grid of the form below it in the back stack, then pops
 * back. Date and time picker results update the date-time item whose tag matches the dialog. File
 * results from the add-file sheet become AttachedFile lists for the field in pendingFieldId.
 */
package app.ddm.formitem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.document.filter.FormCallback;

import com.jaltetec.didgah.ddm.refactore.model.RowModel;
import com.jaltetec.didgah.ddm.refactore.view.DateTimePickerItem;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.ddm.refactore.view.GridLayoutItemView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import common.AttachedFile;
import util.ViewUtils;

import data.DataHolder;

import datepicker.DatePickerDialog;
import datepicker.DatePickerListener;

import com.jaltetec.didgah.edms.R;

import errordialog.ErrorDialogHelper;

import definition.DdmForm;
import definition.DisplayType;

import item.GridRowItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import permission.PermissionRequest;

import timepicker.PersianTimePickerDialog;
import timepicker.TimePickerListener;

import ui.AddFileBottomSheet;
import base.PermissionFragment;
import dialog.ProgressDialogFragment;

public final class DdmFragment extends PermissionFragment implements DatePickerListener, TimePickerListener {

    /**
     * Null when the fragment manager recreates the fragment, and then no form is bound and no
     * title is set.
     */
    public final DdmForm formArgs;
    /**
     * False until the connector reports the form ready, and nothing in this class sets it back to
     * false.
     */
    public boolean isDoneVisible;
    /**
     * Field id that the next sub-form row or the next file result is written into.
     */
    public String pendingFieldId;
    /**
     * Created by the connector when the add-file sheet opens. The permission and activity-result
     * handlers dereference it, so it must be set before those results arrive.
     */
    public AddFileBottomSheet addFileSheet;
    public PermissionRequest permissionRequest;
    public View rootView;
    public View containerView;
    public DdmFormView formView;
    public CircularProgressIndicator progressBar;
    /**
     * Read by the camera result, request 500, as the location of the taken photo, so it must be
     * set before that result arrives.
     */
    public Uri cameraUri;
    public final ErrorDialogHelper fileErrorHandler = new ErrorDialogHelper();
    /**
     * Passed to the form view when it is bound and again on each later resume.
     */
    public final DdmFormConnector formConnector;
    /**
     * Given to the add-file sheet as its connector, and also used by onActivityResult to reach the
     * activity.
     */
    public final DdmFormConnector bottomSheetConnector;
    public final FormCallback formCallback;

    /**
     * Used when the fragment manager recreates the screen; such a fragment has no form to show.
     */
    public DdmFragment() {
        this(null);
    }

    public DdmFragment(final DdmForm formArgs) {
        formConnector = new DdmFormConnector(this);
        bottomSheetConnector = new DdmFormConnector(this);
        formCallback = new FormCallback(this, 2);
        this.formArgs = formArgs;
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_ddm, menu);
        MenuItem item = menu.findItem(R.id.menu_fragment_ddm_item_done);
        item.setVisible(isDoneVisible);
    }

    @Override
    public final void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        // A retained instance keeps rootView, the form view and isDoneVisible across configuration
        // changes, which lets onCreateView and onResume reuse them instead of rebuilding the form.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public final void onPermissionGranted(final int requestCode) {
        // A stored request runs once and is cleared. With no stored request the code falls through
        // to the 504 check, which does not match, so nothing happens.
        if (requestCode == 10000) {
            if (permissionRequest != null) {
                permissionRequest.onGranted();
                permissionRequest = null;
                return;
            }
        }
        if (requestCode == 504) {
            // Request 504 lets the add-file sheet go on with whatever it was doing when it asked
            // for permission.
            this.addFileSheet.continueAfterPermission();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_fragment_ddm_item_done) {
            if (getActivity() == null) return true;
            ViewUtils.hideKeyboard(this.getActivity());
            // A null model ends the press here with nothing written and no pop.
            final RowModel model = this.formView.getFormValues();
            if (model == null) {
                return true;
            }
            if (formArgs == null) {
                if (this.formView.getDdmForm() != null) {
                    model.State = this.formView.getDdmForm().state;
                }
                throw null;
            }
            // With 0 entries this is the root form, so there is no form below, and done only
            // returns true.
            final int backStackCount = this.getActivity().getSupportFragmentManager().getBackStackEntryCount();

            if (backStackCount >= 1) {
                // The previous form in the back stack receives the submitted row
                final DdmFragment fragment =
                        (DdmFragment) this.getActivity().getSupportFragmentManager().findFragmentByTag(backStackCount == 1 ? "tag_root" : Integer.toString(backStackCount - 1));
                if (fragment != null) {
                    for (final BaseFormItem baseFormItem : fragment.formView.formItems) {
                        if (baseFormItem instanceof GridLayoutItemView) {
                            final GridLayoutItemView gridLayoutItemView = (GridLayoutItemView) baseFormItem;
                            // Only the grid whose field id equals the lower form's pendingFieldId
                            // receives the row, and the first such grid ends the loop.
                            if (!TextUtils.equals(fragment.pendingFieldId, gridLayoutItemView.model.fieldId)) continue;
                            final ArrayList<GridRowItem> items = gridLayoutItemView.visibleItems;
                            final int selectedIndex = gridLayoutItemView.selectedIndex;
                            // A negative selection means a new row. It is appended to allItems and
                            // to the visible list, and the adapter is told about the last visible
                            // position, so with 3 visible rows the insert is at 3.
                            if (selectedIndex < 0) {
                                final GridRowItem added = new GridRowItem(model);
                                gridLayoutItemView.allItems.add(added);
                                items.add(added);
                                gridLayoutItemView.itemAdapter.notifyItemInserted(items.size() - 1);
                            } else if (selectedIndex < items.size()) {
                                // Editing an existing row: the new row gets State 2 unless the
                                // old row's State is 1, takes the old row's slot in both lists,
                                // and the selection resets to -1. An index past the list end
                                // changes nothing.
                                final GridRowItem old = items.get(gridLayoutItemView.selectedIndex);
                                model.State = old.row.State != 1 ? 2 : 1;
                                final GridRowItem edited = new GridRowItem(model);
                                // indexOf finds the old row object in allItems, whose position can
                                // differ from its index in the visible list.
                                gridLayoutItemView.allItems.set(gridLayoutItemView.allItems.indexOf(old), edited);
                                items.set(gridLayoutItemView.selectedIndex, edited);
                                gridLayoutItemView.itemAdapter.notifyItemChanged(gridLayoutItemView.selectedIndex);
                                gridLayoutItemView.selectedIndex = -1;
                            }
                            break;
                        }
                    }
                    // The pop happens only when the lower form was found, so a missing tag leaves
                    // this form on screen.
                    this.getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        if (rootView == null) {
            // Inflated only once, because the retained instance reuses the same root view whenever
            // the view is created again.
            rootView = inflater.inflate(R.layout.fragment_ddm_refactor, container, false);
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        containerView = view.findViewById(R.id.fragment_ddm__container);
        formView = view.findViewById(R.id.fragment_ddm__ddm_form_view);
        progressBar = view.findViewById(R.id.fragment_ddm__progress_bar);
        // The activity title comes from the form's info name and is left unchanged when there is
        // no form or no name.
        final String title = formArgs != null ? formArgs.info.name : null;
        if (title != null) {
            requireActivity().setTitle(title);
        }
        // Each form item restores its own state from the bundle that onSaveInstanceState filled.
        if (bundle != null && this.formView != null) {
            for (final BaseFormItem baseFormItem : formView.formItems) {
                baseFormItem.onRestoreState(bundle);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // Each form item writes its own state, which onViewCreated later reads through onRestoreState.
        if (this.formView != null) {
            for (final BaseFormItem baseFormItem : formView.formItems) {
                baseFormItem.onSaveState(bundle);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fragment without form arguments binds nothing.
        if (formArgs != null) {
            if (getActivity() == null) return;
            // Once the form has been reported ready, each item is resumed and the connector is
            // reattached instead of the form being set again. The isAdded check guards only the
            // item loop.
            if (isDoneVisible) {
                if (isAdded()) {
                    for (final BaseFormItem baseFormItem : formView.formItems) {
                        baseFormItem.resume();
                    }
                }
                formView.setDdmFormViewConnector(formConnector);
            } else if (getActivity() != null) {
                // First binding: the view is marked as hosted in a fragment before the form is
                // set, and the connector's onFormReady later flips isDoneVisible.
                formView.hostedInFragment = true;
                formView.setDdmForm(formArgs, formConnector);
            }
        }
    }


    @Override
    public final void onDateSet(final DatePickerDialog datePickerDialog, final int year,
                        final int month, final int dayOfMonth) {
        // Matches the date-time item whose model tag equals the dialog's tag. The month goes
        // straight into Calendar, so it must be zero-based, with 0 meaning January.
        final TimeZone timeZone = TimeZone.getDefault();
        for (final BaseFormItem baseFormItem : formView.formItems) {
            if (!(baseFormItem instanceof DateTimePickerItem)) {
                continue;
            }
            final DateTimePickerItem dateTimePickerItem = (DateTimePickerItem) baseFormItem;
            if (!TextUtils.equals(dateTimePickerItem.model.info.tag, datePickerDialog.getTag())) {
                continue;
            }
            // The calendar starts at the current moment in the default zone. After the date is
            // set, Calendar fields 11 to 14 (hour of day, minute, second, millisecond) are zeroed,
            // so a picked day yields its local midnight.
            final Calendar calendar = Calendar.getInstance(timeZone);
            calendar.set(year, month, dayOfMonth);
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            dateTimePickerItem.dateMillis = calendar.getTimeInMillis();
            dateTimePickerItem.dateButton.setText(dateTimePickerItem.formatValue(DisplayType.DATE_PICKER));
            // A date-time widget with no time yet, marked by -1, copies the date's timestamp into
            // timeMillis, so the time button shows midnight.
            if (dateTimePickerItem.displayWidget == DisplayType.DATE_TIME_PICKER && dateTimePickerItem.timeMillis == -1L) {
                dateTimePickerItem.timeMillis = dateTimePickerItem.dateMillis;
                dateTimePickerItem.timeButton.setText(dateTimePickerItem.formatValue(DisplayType.TIME_PICKER));
            }
            if (dateTimePickerItem.dateClearButton != null) {
                dateTimePickerItem.dateClearButton.setVisibility(View.VISIBLE);
            }
            // Only the first item with a matching tag is updated.
            break;
        }
    }

    @Override
    public final void onTimeSet(final PersianTimePickerDialog persianTimePickerDialog, final int hours,
                        final int minutes) {
        final TimeZone timeZone = TimeZone.getDefault();
        for (final BaseFormItem baseFormItem : formView.formItems) {
            if (!(baseFormItem instanceof DateTimePickerItem)) {
                continue;
            }
            final DateTimePickerItem dateTimePickerItem = (DateTimePickerItem) baseFormItem;
            if (!TextUtils.equals(dateTimePickerItem.model.info.tag, persianTimePickerDialog.getTag())) {
                continue;
            }
            // The calendar keeps today's date, so picking 14:30 stores today at 14:30:00.000 in
            // the default zone.
            final Calendar calendar = Calendar.getInstance(timeZone);
            calendar.set(11, hours);
            calendar.set(12, minutes);
            calendar.set(13, 0);
            calendar.set(14, 0);
            dateTimePickerItem.timeMillis = calendar.getTimeInMillis();
            dateTimePickerItem.timeButton.setText(dateTimePickerItem.formatValue(DisplayType.TIME_PICKER));
            // A date-time widget with no date yet takes the same timestamp, so its date becomes
            // today.
            if (dateTimePickerItem.displayWidget == DisplayType.DATE_TIME_PICKER && dateTimePickerItem.dateMillis == -1L) {
                dateTimePickerItem.dateMillis = dateTimePickerItem.timeMillis;
                dateTimePickerItem.dateButton.setText(dateTimePickerItem.formatValue(DisplayType.DATE_PICKER));
            }
            // The date clear button is preferred, and the time clear button is shown only when the
            // item has no date clear button.
            if (dateTimePickerItem.dateClearButton != null) {
                dateTimePickerItem.dateClearButton.setVisibility(View.VISIBLE);
            } else if (dateTimePickerItem.timeClearButton != null) {
                dateTimePickerItem.timeClearButton.setVisibility(View.VISIBLE);
            }
            break;
        }
    }


    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // An OK result for request 1000 with an intent ends handling in this branch.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && intent != null) {
            final ArrayList selectedTokens = (ArrayList) intent.getSerializableExtra("selected_tokens");
            final int viewId = intent.getIntExtra("view_id", -1);
            return;
        }
        // Files coming back from the sources offered by the add-file sheet
        if (resultCode == Activity.RESULT_OK && (requestCode == 500 || requestCode == 501 || requestCode == 502 || requestCode == 503)) {
            final AddFileBottomSheet addFileSheet = this.addFileSheet;
            final Uri cameraUri = this.cameraUri;
            // The sheet's connector wraps this fragment, so this is this fragment's activity and
            // may be null once the fragment is detached.
            final FragmentActivity fragmentActivity = addFileSheet.connector.fragment.getActivity();
            final String authoritySuffix = addFileSheet.authoritySuffix;
            final ArrayList existingFiles = addFileSheet.existingFiles;
            final DdmFormConnector connector = addFileSheet.connector;
            ArrayList<AttachedFile> list = null;
            // Leaving this block early through break collect skips to the size handling with list
            // still null.
            collect:
            {
                if (fragmentActivity != null) {
                    if (requestCode == 500) {
                        // A file-scheme uri is turned into a content uri from FileProvider, whose
                        // authority is the package name followed by the sheet's authoritySuffix.
                        if (cameraUri != null && cameraUri.getPath() != null) {
                            Uri data = cameraUri;
                            if ("file".equals(cameraUri.getScheme())) {
                                final String path = cameraUri.getPath();
                                final File photoFile = new File(path);
                                data = FileProvider.getUriForFile(fragmentActivity, fragmentActivity.getPackageName() + authoritySuffix, photoFile);
                            }
                            final DataHolder photoSource = new DataHolder(2, false);
                            photoSource.context = fragmentActivity;
                            photoSource.uri = data;
                            final AttachedFile attachedFile = new AttachedFile(photoSource);
                            // The camera result is always labelled as a JPEG image.
                            attachedFile.mimeType = "image/jpeg";
                            final ArrayList photoList = new ArrayList<>();
                            photoList.add(attachedFile);
                            list = photoList;
                        }
                    } else if (requestCode == 503) {
                        // The recorder returns its file in the intent data, and the attachment is
                        // flagged as recorded so later steps can tell it apart.
                        Uri recordedUri = intent != null ? intent.getData() : null;
                        if (recordedUri != null && recordedUri.getPath() != null) {
                            if ("file".equals(recordedUri.getScheme())) {
                                final String recordedPath = recordedUri.getPath();
                                final File recordedFile = new File(recordedPath);
                                recordedUri = FileProvider.getUriForFile(fragmentActivity, fragmentActivity.getPackageName() + authoritySuffix, recordedFile);
                            }
                            final DataHolder recordedSource = new DataHolder(2, false);
                            recordedSource.context = fragmentActivity;
                            recordedSource.uri = recordedUri;
                            final AttachedFile recordedAttachment = new AttachedFile(recordedSource);
                            recordedAttachment.isRecorded = true;
                            final ArrayList recordedList = new ArrayList<>();
                            recordedList.add(recordedAttachment);
                            list = recordedList;
                        }
                    } else {
                        // A missing intent gives no files, and this check also keeps the branch to
                        // requests 501 and 502.
                        if (intent == null || (requestCode != 501 && requestCode != 502)) {
                            break collect;
                        }
                        if (intent.getData() != null) {
                            // Persistable access is taken before the duplicate check, and a uri
                            // that isAlreadyAdded reports as present leaves list null.
                            fragmentActivity.getContentResolver().takePersistableUriPermission(intent.getData(), 1);
                            final Uri pickedUri = intent.getData();
                            final DataHolder pickedSource = new DataHolder(2, false);
                            pickedSource.context = fragmentActivity;
                            pickedSource.uri = pickedUri;
                            final AttachedFile pickedAttachment = new AttachedFile(pickedSource);
                            if (!AddFileBottomSheet.isAlreadyAdded(fragmentActivity, pickedAttachment.uri, true, existingFiles)) {
                                final ArrayList pickedList = new ArrayList<>();
                                pickedList.add(pickedAttachment);
                                list = pickedList;
                            }
                        } else {
                            if (intent.getClipData() == null) {
                                break collect;
                            }
                            final ClipData clipData = intent.getClipData();
                            // With several picked items, the persistable permission is taken for
                            // each item before it is checked.
                            ArrayList<AttachedFile> clipList = new ArrayList<>(clipData.getItemCount());
                            for (int i = 0; i < clipData.getItemCount(); ++i) {
                                final ClipData.Item clipItem = clipData.getItemAt(i);
                                fragmentActivity.getContentResolver().takePersistableUriPermission(clipItem.getUri(), 1);
                                final Uri uri = clipItem.getUri();
                                final DataHolder clipSource = new DataHolder(2, false);
                                clipSource.context = fragmentActivity;
                                clipSource.uri = uri;
                                final AttachedFile clipAttachment = new AttachedFile(clipSource);
                                if (AddFileBottomSheet.isAlreadyAdded(fragmentActivity, clipAttachment.uri, true, existingFiles)) {
                                    // One already added file discards the whole selection
                                    clipList = null;
                                    break;
                                }
                                clipList.add(clipAttachment);
                            }
                            list = clipList;
                        }
                    }
                }
            }
            // A recorded file that reports size 0 takes its size from the intent extra, which
            // itself defaults to 0.
            if (requestCode == 503 && intent != null && !ViewUtils.isEmpty(list) && list.get(0).size == 0L) {
                final AttachedFile attachedFile = list.get(0);
                final long recordedSize = intent.getLongExtra("key_voice_recorded_file_size", 0L);
                attachedFile.size = recordedSize;
            }
            // A camera photo without a known size is handed to prepareFile with the connector
            // while a progress dialog that cannot be cancelled is shown. The message and the
            // indeterminate mode are stored on the fragment and also applied to its dialog if one
            // already exists.
            if (requestCode == 500 && !ViewUtils.isEmpty(list) && list.get(0).size <= 0L) {
                if (fragmentActivity != null) {
                    final ProgressDialogFragment progressBottomSheetDialog = new ProgressDialogFragment();
                    final String string = fragmentActivity.getString(R.string.dialog_add_file__message_preparing_file);
                    progressBottomSheetDialog.message = string;
                    final ProgressDialog progressDialog = progressBottomSheetDialog.progressDialog;
                    if (progressDialog != null) {
                        progressDialog.setMessage((CharSequence)string);
                    }
                    progressBottomSheetDialog.indeterminate = true;
                    if (progressDialog != null) {
                        progressDialog.setIndeterminate(true);
                    }
                    progressBottomSheetDialog.cancelable = false;
                    try {
                        progressBottomSheetDialog.show(fragmentActivity.getSupportFragmentManager(), "tag_add_file_bottom_sheet_dialog_progress");
                        // An exception from showing the dialog or from prepareFile is dropped, and
                        // list still becomes null below.
                        AddFileBottomSheet.prepareFile(fragmentActivity, list.get(0), connector);
                    } catch (final Exception ex) {}
                }
                // Clearing the list means addFiles below receives null for this photo.
                list = null;
            }
            // Runs for every OK result of requests 500 to 503, even when no file was collected and
            // list is null.
            this.formView.addFiles(this.pendingFieldId, list);
        }
    }
}
