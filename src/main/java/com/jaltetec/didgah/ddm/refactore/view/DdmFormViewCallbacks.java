package com.jaltetec.didgah.ddm.refactore.view;

import androidx.fragment.app.Fragment;

import app.async.AsyncOperationException;
import calendar.CalendarType;
import definition.DdmForm;
import permission.PermissionRequest;

/**
 * Host callbacks a form view relies on: error display, calendar type, permission requests,
 * messages and the fragment manager for dialogs.
 */
public interface DdmFormViewCallbacks {
    void showFragment(AsyncOperationException exception);

    CalendarType getCalendarType();

    void onValueChanged(PermissionRequest permissionRequest);

    void setErrorMessage(String message);

    void refresh();

    void setItemValue(DdmForm result, String value);

    Fragment getFragmentManager();
}
