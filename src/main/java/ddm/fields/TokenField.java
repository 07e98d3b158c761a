/*
 * Shows a relation field as a token input that holds at most one token, for fields whose data is
 * local. createView adds the token view to the form, and initView configures it, restores the
 * saved token and attaches a SearchTextListener for typed queries. layoutAnchor places the token
 * view in the form's constraint set, and getValue reads the chosen token back from the view.
 */
package ddm.fields;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.file.FormField;
import app.ddm.file.TokenFieldData;

import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.chipsview.TokenCompleteTextView;
import com.jaltetec.didgah.ddm.view.DdmFormView;

import java.util.ArrayList;
import java.util.List;

import core.FieldDescriptor;
import core.IdRes;
import utils.ViewUtils;

public abstract class TokenField extends FormField {

	public TokenCompleteTextView tokenView;

	@Override
	public final void initView() {
		if (descriptor == null)
			return;
		super.initView();
		// createView made no token view when the data is not local, so only the base setup runs
		// here.
		if (tokenView == null)
			return;
		tokenView.setHint(label.getText());
		// Because of this limit of 1, getValue returns only the first token.
		tokenView.setTokenLimit(1);
		tokenView.setUp();
		// The subclass must also be a TokenFieldData, or this cast throws ClassCastException.
		final TokenFieldData data = (TokenFieldData) this;
		final ArrayList tokens;
		if (data.selectedToken != null) {
			tokens = new ArrayList<>();
			tokens.add(data.selectedToken);
		} else
			tokens = null;
		if (tokens != null)
			tokenView.setTokens(tokens);
		// Kind 0 falls into SearchTextListener's default branch, which also casts this field to
		// TokenInputItem and RelationTokenItem.
		tokenView.setTokenListener(new SearchTextListener(0, this));
	}

	@Override
	public final void createView() {
		if (descriptor == null)
			return;
		super.createView();
		if (!isLocalData())
			return;
		final DdmFormView host = (DdmFormView) delegate.target;
		final Context c = host.getContext();
		tokenView = new TokenCompleteTextView(c);
		tokenView.setId(View.generateViewId());
		tokenView.setPaddingRelative(startMargin / 2, 0, 0, 0);
		tokenView.setMinHeight(minHeight);
		tokenView.setBackground(null);
		tokenView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		tokenView.setTextColor(ViewUtils.getThemeColor(host.getContext(), android.R.attr.textColorPrimary));

		final ConstraintLayout.LayoutParams tk = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		host.addView(tokenView, tk);
	}

	@Override
	public final Object getValue() {
		// Before createView, or for data that is not local, the value comes from the base field,
		// and an empty token list gives null.
		if (tokenView == null) return super.getValue();
		final List<Token> tokens = tokenView.getTokens();
		if (ViewUtils.isEmpty(tokens))
			return null;
		return tokens.get(0);
	}

	@Override
	public final void setVisible(final boolean visible) {
		super.setVisible(visible);
		if (tokenView != null) tokenView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public TokenField(final FieldDescriptor f, final TaggedDelegate d) {
		super(f, d);
	}

	@Override
	public final int layoutAnchor(final int anchoredId) {
		if (descriptor == null)
			return anchoredId;
		final int tmpAnchor = super.layoutAnchor(anchoredId);

		if (!isLocalData())
			return tmpAnchor;
		// An anchor id of 0 is passed with the parent's TOP instead of a sibling's BOTTOM.
		final int targetAnchor = topAnchor != null ? topAnchor.getId() : anchoredId;

		((DdmFormView) delegate.target).constraintSet.f(tokenView.getId(), ConstraintSet.TOP, targetAnchor == 0 ? 0 : targetAnchor, targetAnchor == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
		((DdmFormView) delegate.target).constraintSet.f(tokenView.getId(), ConstraintSet.START, labelView.getId(), ConstraintSet.END);
		((DdmFormView) delegate.target).constraintSet.f(tokenView.getId(), ConstraintSet.END, IdRes.ddm_form_view_end_guideline, ConstraintSet.START);

		// Without a following view the token view is the lowest view of this field.
		if (nextView != null)
			((DdmFormView) delegate.target).constraintSet.f(nextView.getId(), ConstraintSet.TOP, tokenView.getId(), ConstraintSet.BOTTOM);

		// The fresh id that is returned is passed together with the label and the lowest view of
		// this field, which is either the token view or the following view.
		final int newAnchor = View.generateViewId();
		if (nextView == null)
			((DdmFormView) delegate.target).constraintSet.h(new int[]{labelView.getId(), tokenView.getId()}, newAnchor);
		else
			((DdmFormView) delegate.target).constraintSet.h(new int[]{labelView.getId(), nextView.getId()}, newAnchor);
		return newAnchor;
	}

	@Override
	public final int getHorizontalMargin() {
		return horizontalMargin / 2;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}
}
