/*
 * Form row that edits a relation field as a list of tokens in a TokenCompleteTextView placed
 * beside the label. buildViews creates the token input only for editable items. bindView loads its
 * hint, limit and tokens from the model and this item's token list. applyConstraints stacks the
 * error text under the input and returns a barrier below the label and error text. The current
 * tokens are kept across state saving in a Bundle under the model's stateKey. Every overriding
 * method here is final, so subclasses can't change this layout or state handling.
 */
package app.ddm.formitem;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;

import com.jaltetec.didgah.chipsview.TokenCompleteTextView;
import com.jaltetec.didgah.ddm.refactore.view.DdmFieldBase;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.ddm.refactore.view.RelationTokenItem;

import ddm.fields.SearchTextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import definition.RelationModel;
import definition.FieldModel;
import definition.ValueCardinality;

import com.jaltetec.didgah.edms.R;

import util.ViewUtils;

/**
 * A token field bound to a RelationModel model. It is never read-only, and subclasses can't change
 * that.
 */
public abstract class TokenInputItem extends DdmFieldBase {

    /**
     * Null for non-editable items. Every method here checks it except applyConstraints, which
     * touches it only on the editable path.
     */
    public TokenCompleteTextView tokenInput;

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    public TokenInputItem(@NonNull FieldModel model, @NonNull TaggedDelegate host) {
        super(model, host);
    }

    @Override
    public final void bindView() {
        if (displayWidget == null) {
            return;
        }

        super.bindView();

        // Nothing is bound when the item isn't editable, since the input was never created.
        if (tokenInput != null) {
            // bind tokenInputItem
            tokenInput.setHint(model.title);
            // Only ONE_TO_ONE sets a limit, of one token. Other cardinalities leave the limit as
            // it is. A model that isn't a RelationModel throws ClassCastException.
            if (((RelationModel) model).settings.cardinality == ValueCardinality.ONE_TO_ONE) {
                tokenInput.setTokenLimit(((RelationModel) model).settings.cardinality == ValueCardinality.ONE_TO_ONE ? 1 : -1);
            }
            // Existing tokens are cleared first, so when tokens is null the input ends up empty.
            // This object must be a RelationTokenItem for the cast below.
            tokenInput.clearTokens();
            ArrayList tokens = ((RelationTokenItem) this).tokens;
            if (tokens != null) {
                tokenInput.setTokens(tokens);
            }

            if (host != null) {
                tokenInput.setTokenListener(
                        new SearchTextListener(1, this)
                );
            }
        }
    }

    @Override
    public final void buildViews() {
        if (displayWidget == null) {
            return;
        }

        super.buildViews();

        if (isEditable()) {
            // bind tokenInputItem
            tokenInput = new TokenCompleteTextView(host.getHostActivity());
            tokenInput.setId(View.generateViewId());
            // Start padding is half the horizontal margin, e.g. 16 px gives 8 px, as a gap after
            // the label.
            tokenInput.setPaddingRelative(marginHorizontal / 2, 0, 0, 0);
            tokenInput.setMinHeight(minHeight);
            tokenInput.setBackground(null);
            tokenInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tokenInput.setTextColor(ViewUtils.resolveColor(host.getHostActivity(), android.R.attr.textColorPrimary));

            ConstraintLayout.LayoutParams tokenInputLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ((DdmFormView) host.target).addView(tokenInput, tokenInputLayoutParams);
        }
    }

    @Override
    public final int getVerticalMargin() {
        // Half of marginVertical, rounded down, e.g. 16 px gives 8 px and 15 px gives 7.
        return marginVertical / 2;
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);

        if (tokenInput != null) {
            tokenInput.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onSaveState(@NonNull Bundle outState) {
        if (tokenInput != null) {
            // Stores the current tokens under model.stateKey; the list has to be Serializable or
            // the cast throws ClassCastException. Non-editable items write nothing.
            outState.putSerializable(model.stateKey, (Serializable) tokenInput.getTokens());
        }
    }

    @Override
    public final void onRestoreState(@Nullable Bundle savedInstanceState) {
        if (tokenInput != null) {
            // Reads the list saved under the same key; when the key is missing, the value passed
            // to setTokens is null.
            List tokens = (List) savedInstanceState.getSerializable(model.stateKey);
            tokenInput.setTokens(tokens);
        }
    }

    /**
     * The input top hangs from the divider when a header exists, otherwise from the incoming
     * anchor, and the input spans from the label's end to the end guideline. The error text goes
     * under the input, and a new barrier below the label and error text is returned. Non-editable
     * rows return the superclass anchor.
     */
    @Override
    public final int applyConstraints(int referenceId) {
        if (displayWidget == null) {
            return referenceId;
        }

        int constrainedId = super.applyConstraints(referenceId);

        if (isEditable()) {
            if (divider != null) {
                referenceId = divider.getId();
            }

            ((DdmFormView) host.target).constraintSet.connect(tokenInput.getId(), ConstraintSet.TOP, referenceId == 0 ? ConstraintSet.PARENT_ID : referenceId, referenceId == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
            ((DdmFormView) host.target).constraintSet.connect(tokenInput.getId(), ConstraintSet.START, label.getId(), ConstraintSet.END);
            ((DdmFormView) host.target).constraintSet.connect(tokenInput.getId(), ConstraintSet.END, R.id.ddm_form_view_end_guideline, ConstraintSet.START);

            ((DdmFormView) host.target).constraintSet.connect(errorView.getId(), ConstraintSet.TOP, tokenInput.getId(), ConstraintSet.BOTTOM);

            int barrierId = View.generateViewId();
            ((DdmFormView) host.target).constraintSet.createBarrier(barrierId, Barrier.BOTTOM, 0, label.getId(), errorView.getId());
            constrainedId = barrierId;
        }

        return constrainedId;
    }
}
