package com.jaltetec.didgah.ddm.refactore.view;

import androidx.fragment.app.x_2;

import app.async.AsyncOperationException;
import calendar.CalendarType;
import form.FormValidationResult;
import work.PermissionRequest;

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

    void setItemValue(FormValidationResult result, String value);

    x_2 getFragmentManager();
}
