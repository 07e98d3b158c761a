/*
 * Keeps the fragment's ddmFormSelection and ddmSearchModel in step with the template chip:
 * selecting starts a ResponseHandler load unless that template's form is already held, and
 * clearing resets both before the card repaints.
 */
package documentfilter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ddm.chips.ResponseHandler;
import app.document.TemplateChip;

import chips.ChipsListener;

import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

import network.DismissMode;

import util.ViewUtils;

// Template view: a picked template loads its DDM form into ddmFormCallback; clearing it drops the
// form and the condition.
public final class TemplateTokenListener extends ChipsListener {
    public final DocumentFilterFragment fragment;

    public TemplateTokenListener(DocumentFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCleared() {
        // Both are reset together, then the card is repainted from the reset state.
        fragment.ddmSearchModel = null;
        fragment.ddmFormSelection = null;
        fragment.updateDdmSearchCard();
    }

    @Override
    public final void onTokenSelected(Token token) {
        // The cast assumes every token in this field is a TemplateChip; ddmFormSelection.first
        // holds the guid of the loaded form.
        String guid = ((TemplateChip) token).guid;
        // The form of this template is already loaded.
        if (fragment.ddmFormSelection != null && TextUtils.equals(guid, fragment.ddmFormSelection.first)) return;
        FragmentActivity activity = fragment.getActivity();
        // No load starts without an activity or a guid, or when ViewUtils.canProceed refuses.
        if (activity == null || guid == null || !ViewUtils.canProceed(null)) return;
        new ResponseHandler(activity, DismissMode.DISMISS_AUTOMATICALLY, activity, guid, fragment.ddmFormCallback).start();
    }

    @Override
    public final Fragment getFragment() {
        return fragment;
    }
}
