/*
 * Receives form results for three fragment types, casting owner by mode: 0 for
 * DocumentFilterFragment, 1 for DocumentDetailFragment and 2 for DdmFragment. In mode 0, a loaded
 * search condition is kept in the filter fragment's searchConditionPair and its view is refreshed;
 * on error the pair is cleared. Modes 1 and 2 put a loaded DdmForm into the fragment's form view
 * along with its formConnector. If the mode does not match the owner's type, the cast throws
 * ClassCastException.
 */
package app.document.filter;

import android.util.Pair;

import ui.PostedViewTask;

import app.async.AsyncOperationException;

import app.ddm.formitem.DdmFragment;

import app.document.DocumentDetailFragment;

import com.jaltetec.didgah.common.ui.BaseFragment;

import callback.BaseCallback;

import definition.DdmForm;

// Callback shared by several fragments; the mode tells which fragment type the owner is.
public final class FormCallback
        extends BaseCallback {
    public final int mode;
    public final BaseFragment owner;

    public FormCallback(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private void onIgnoredException(int id, AsyncOperationException e) {
    }

    @Override
    public final void onExceptionOccurred(int id, AsyncOperationException e) {
        switch (mode) {
            case 0: {
                DocumentFilterFragment documentFilterFragment = (DocumentFilterFragment)this.owner;
                // The pair is cleared and the view refreshed before the error is reported, so a
                // failed load leaves no condition shown.
                documentFilterFragment.searchConditionPair = null;
                documentFilterFragment.updateSearchConditionView();
                documentFilterFragment.errorHandler.handleException(documentFilterFragment.getActivity(), e, "DocumentFilterFragment$DdmFormCallback.onExceptionOccurred()");
                break;
            }
            case 1: {
                DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment)this.owner;
                documentDetailFragment.errorHandler.handleException(documentDetailFragment.getActivity(), e, "DocumentDetailFragment$DocumentDetailCallback.onExceptionOccurred()");
            }
        }
    }

    @Override
    public final void onSearchConditionLoaded(String filter, boolean success) {
        switch (mode) {
            case 0: {
                DocumentFilterFragment documentFilterFragment = (DocumentFilterFragment)this.owner;
                // For example, filter "abc" with success true is stored as Pair("abc", true).
                // FilterChipsListener compares its first value with a newly selected template's
                // guid.
                documentFilterFragment.searchConditionPair = new Pair<String, Boolean>(filter, success);
                documentFilterFragment.updateSearchConditionView();
            }
        }
    }

    @Override
    public final void onDdmFormLoaded(DdmForm validationResult) {
        switch (mode) {
            case 1: {
                DocumentDetailFragment documentDetailFragment = (DocumentDetailFragment) this.owner;
                // Nothing is bound if the fragment has lost its activity or the form is null.
                if (documentDetailFragment.getActivity() == null || validationResult == null) break;
                documentDetailFragment.binding.ddmFormView.setDdmForm(validationResult, documentDetailFragment.formConnector);
                // Posting puts the task, created with code 24, on the view's queue, so it runs
                // after this call returns.
                documentDetailFragment.binding.ddmFormView.post(new PostedViewTask(24, this));
                break;
            }
            case 2: {
                DdmFragment dDMFragment = (DdmFragment)this.owner;
                if (dDMFragment.getActivity() != null && validationResult != null) {
                    // searchMode is set first, before the form is passed to setDdmForm.
                    dDMFragment.formView.searchMode = true;
                    dDMFragment.formView.setDdmForm(validationResult, dDMFragment.formConnector);
                    break;
                }
            }
        }
    }
}
