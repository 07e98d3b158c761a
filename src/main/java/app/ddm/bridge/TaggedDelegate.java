package app.ddm.bridge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.async.AsyncOperationException;
import app.async.ExceptionListener;
import calendar.CalendarType;
import logging.ErrorLogger;
import permission.PermissionRequest;
import app.result.FieldResult;

import com.jaltetec.didgah.ddm.refactore.search.DdmSearchActivity;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormViewCallbacks;
import com.jaltetec.didgah.ddm.refactore.view.RelationTokenItem;

import java.util.ArrayList;

import definition.DdmForm;

/**
 * Shared implementation of several callback interfaces. The {@code tag} selects which object
 * {@code target} holds and which behaviour the callbacks apply to it. A form row's host (tag 0)
 * holds its DdmFormView and forwards the form callbacks to that view's callbacks.
 */
public class TaggedDelegate implements ExceptionListener, DdmFormViewCallbacks {

public final int tag;
public final Object target;

public TaggedDelegate(int tag, Object target) {
	this.tag = tag;
	this.target = target;
}

private final void onExceptionIgnored(int errorId, AsyncOperationException e) {
}

public void dispatchResults(String fieldId, ArrayList results) {
	RelationTokenItem f = (RelationTokenItem) target;
	if (results != null) {
		for (Object result : results) {
			((FieldResult) result).bind(f.account.fieldId, f.formId, f.fieldId);
		}
	}
	// The listener is called even when results is null; non-null results are all bound before it
	// sees them.
	f.listener.onResults(fieldId, results);
}

@Override
public Fragment getFragment() {
	// The target must be the refactored DdmFormView, or the cast throws ClassCastException.
	return ((DdmFormView) target).callbacks.getFragment();
}

@Override
public CalendarType getCalendarType() {
	return ((DdmFormView) target).callbacks.getCalendarType();
}

@Override
public void requestStoragePermission(PermissionRequest permissionRequest) {
	((DdmFormView) target).callbacks.requestStoragePermission(permissionRequest);
}

@Override
public void onExceptionOccurred(int errorId, AsyncOperationException e) {
	switch (tag) {
		case 22:
			break;
		case 24: {
			DdmSearchActivity activity = (DdmSearchActivity) target;
			activity.errorHandler.handleException(activity, e, "DdmSearchActivity.getSearchColumns()");
			break;
		}
		default:
			ErrorLogger.getInstance().log(RelationTokenItem.TAG.concat("$RelationCallback.onExceptionOccurred()"), e);
			return;
	}
}

/**
 * A row's nested form is ready; the form holding it reports its own readiness.
 */
@Override
public void onFormReady() {
	// Do nothing
}

@Override
public void showError(AsyncOperationException e) {
	((DdmFormView) target).callbacks.showError(e);
}

@Override
public void openSubForm(DdmForm result, String tabId) {
	((DdmFormView) target).callbacks.openSubForm(result, tabId);
}

@Override
public void openAddFileSheet(String message) {
	((DdmFormView) target).callbacks.openAddFileSheet(message);
}

public FragmentActivity getHostActivity() {
	return ((DdmFormView) target).callbacks.getFragment().getActivity();
}
}
