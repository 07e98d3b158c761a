package com.jaltetec.didgah.ddm.refactore.view;

import androidx.fragment.app.Fragment;

import app.async.AsyncOperationException;
import calendar.CalendarType;
import definition.DdmForm;
import permission.PermissionRequest;

/**
 * Host callbacks a form view relies on: error display, calendar type, the storage permission,
 * the add-file sheet, sub-forms, and the host fragment for dialogs.
 */
public interface DdmFormViewCallbacks {
    void showError(AsyncOperationException exception);

    CalendarType getCalendarType();

    void requestStoragePermission(PermissionRequest permissionRequest);

    void openAddFileSheet(String message);

    void onFormReady();

    void openSubForm(DdmForm result, String value);

    Fragment getFragment();
}
