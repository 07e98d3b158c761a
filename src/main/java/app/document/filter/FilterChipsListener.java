/*
 * One ChipsListener for several chip views of DocumentFilterFragment, with the mode choosing its
 * behavior. Modes 2 and 3 start an individual search on every query change, using request codes 3
 * and 4, which ExceptionCallback.onIndividualsLoaded uses to fill the producer or beneficiaries
 * view. Mode 0 serves the template chip: selecting a template starts loading its search-condition
 * form through the fragment's searchConditionCallback, and clearing the chip drops the search
 * model and condition. Every other mode passes through each switch with no action, and getFragment
 * returns the fragment only for modes 0 and 1.
 */
package app.document.filter;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import app.ddm.chips.ResponseHandler;
import app.document.TemplateChip;

import appupdate.ApiCallTask;

import chips.ChipsListener;

import com.jaltetec.didgah.chipsview.Token;

import network.DismissMode;

import individuals.IndividualSearch;

import util.ViewUtils;

// Chips listener shared by the filter's chip views; the mode picks which chip view it serves.
public final class FilterChipsListener
        extends ChipsListener {
    public final int mode;
    public final DocumentFilterFragment fragment;

    public FilterChipsListener(DocumentFilterFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onQueryChanged(CharSequence s) {
        switch (mode) {
            case 2: {
                // Nothing is started while getActivity() gives null.
                FragmentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    // The typed text is searched as is, with 1 as the second argument in both
                    // modes.
                    IndividualSearch model = new IndividualSearch(s.toString(), 1);
                    ExceptionCallback exceptionCallback = this.fragment.individualSearchCallback;
                    // Request code 3 comes back in onIndividualsLoaded, which then fills the
                    // producer view.
                    new ApiCallTask(activity, activity, model, exceptionCallback, 3, 2).start();
                }
                break;
            }
            case 3: {
                FragmentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    IndividualSearch model = new IndividualSearch(s.toString(), 1);
                    ExceptionCallback exceptionCallback = this.fragment.individualSearchCallback;
                    // Request code 4 makes onIndividualsLoaded fill the beneficiaries view
                    // instead.
                    new ApiCallTask(activity, activity, model, exceptionCallback, 4, 2).start();
                }
                break;
            }
        }
    }

    @Override
    public final void onCleared() {
        switch (mode) {
            case 0: {
                this.fragment.searchModel = null;
                // Both the model and the loaded condition pair are cleared before the refresh, so
                // the view shows neither.
                this.fragment.searchConditionPair = null;
                this.fragment.updateSearchConditionView();
                break;
            }
        }
    }

    @Override
    public final void onTokenSelected(Token token) {
        switch (mode) {
            case 0: {
                Pair<String, Boolean> searchConditionResult = this.fragment.searchConditionPair;
                // The form of this template is already loaded.
                if (searchConditionResult != null && TextUtils.equals(((TemplateChip) token).guid, searchConditionResult.first)) break;
                // A chip with a null guid, a missing activity, or a false result from
                // ViewUtils.canProceed(null) starts no load.
                String templateId = ((TemplateChip) token).guid;
                if (this.fragment.getActivity() == null || templateId == null || !ViewUtils.canProceed(null)) break;
                FragmentActivity activity = this.fragment.getActivity();
                FormCallback formCallback = this.fragment.searchConditionCallback;
                DismissMode dismissType = DismissMode.DISMISS_AUTOMATICALLY;
                // The reply reaches FormCallback mode 0, which stores it in searchConditionPair;
                // the first value of that pair is what the guid check above compares against.
                new ResponseHandler(activity, dismissType, activity, templateId, formCallback).start();
                break;
            }
        }
    }

    @Override
    public final Fragment getFragment() {
        switch (mode) {
            case 0: {
                return this.fragment;
            }
            case 1: {
                return this.fragment;
            }
        }
        // Modes other than 0 and 1 use the base class's fragment.
        return super.getFragment();
    }
}
