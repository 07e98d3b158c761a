/*
 * Shows one choice from a list as a text button beside the field label, for fields whose data is
 * local. createView adds the button to the form, then initView either fills it from items through
 * updateSelection or asks the subclass to loadItems, and layoutAnchor places it in the form's
 * constraint set. getValue and updateSelection share selectedIndex: when withoutNoneEntry is
 * false, index 0 stands for a "none" entry and item i sits at index i + 1.
 */
package ddm.fields;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.file.FormField;

import com.jaltetec.didgah.ddm.view.DdmFormView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import core.FieldDescriptor;
import core.IdRes;
import core.LayoutRes;
import core.StringRes;
import utils.ViewUtils;

public abstract class SingleSelectField extends FormField {
	public int selectedIndex;
	public ArrayList items;

	public MaterialButton button;

	@Override
	public final void initView() {
		if (descriptor == null)
			return;
		super.initView();
		if (button == null)
			return;
		if (isItemsReady())
			updateSelection();
		else
			loadItems();
	}

	@Override
	public final void createView() {
		if (descriptor == null)
			return;
		super.createView();
		if (!isLocalData())
			return;
		final Context context = ((DdmFormView) delegate.target).getContext();
		button = (MaterialButton) View.inflate(context, LayoutRes.ddm_text_button, null);
		button.setId(View.generateViewId());
		button.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		final ConstraintLayout.LayoutParams sp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
		sp.setMarginStart(startMargin / 2);
		((DdmFormView) delegate.target).addView(button, sp);
	}

	@Override
	public Object getValue() {
		if (!isLocalData())
			return super.getValue();
		if (items == null)
			return null;
		// For example, with a none entry and three items, selectedIndex 0 means none and returns
		// null, 1 returns items.get(0), and 4 is out of range and also returns null.
		if (withoutNoneEntry && (selectedIndex < 0 || selectedIndex >= items.size()))
			return null;
		if (!withoutNoneEntry && (selectedIndex <= 0 || selectedIndex > items.size()))
			return null;
		return items.get(withoutNoneEntry ? selectedIndex : selectedIndex - 1);

	}

	@Override
	public final void setVisible(final boolean visible) {
		super.setVisible(visible);
		if (button != null) button.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final int layoutAnchor(final int anchoredId) {
		if (descriptor == null)
			return anchoredId;
		final int tmpAnchor = super.layoutAnchor(anchoredId);
		if (!isLocalData())
			return tmpAnchor;
		// With no top anchor the button goes below the incoming anchor id, and an id of 0 is
		// passed with the parent's TOP instead of a sibling's BOTTOM.
		final int targetAnchor = (topAnchor == null ? anchoredId : topAnchor.getId());

		((DdmFormView) delegate.target).constraintSet.f(button.getId(), ConstraintSet.TOP, targetAnchor == 0 ? 0 : targetAnchor, targetAnchor == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);

		((DdmFormView) delegate.target).constraintSet.f(button.getId(), ConstraintSet.START, labelView.getId(), ConstraintSet.END);
		((DdmFormView) delegate.target).constraintSet.f(button.getId(), ConstraintSet.END, IdRes.ddm_form_view_end_guideline, ConstraintSet.START);

		// A fresh id is returned as the next anchor and is passed together with the label and
		// whichever of the button or the following view sits lowest.
		final int newAnchor = View.generateViewId();
		if (nextView == null)
			((DdmFormView) delegate.target).constraintSet.h(new int[]{labelView.getId(), button.getId()}, newAnchor);
		else {
			((DdmFormView) delegate.target).constraintSet.f(nextView.getId(), ConstraintSet.TOP, button.getId(), ConstraintSet.BOTTOM);
			((DdmFormView) delegate.target).constraintSet.h(new int[]{labelView.getId(), nextView.getId()}, newAnchor);
		}
		return newAnchor;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	public SingleSelectField(final FieldDescriptor f, final TaggedDelegate d) {
		super(f, d);
	}

	public abstract boolean isItemsReady();

	/**
	 * initView calls this whenever isItemsReady is false, so a subclass whose items are not ready
	 * at that point must override it.
	 */
	public void loadItems() {
		throw new IllegalStateException("This method must be overridden when data is not local");
	}

	public TitledItem getSelectedItem()
	{
		return null;
	}

	public final void updateSelection() {

		if (!ViewUtils.isEmpty(items)) {
			final TitledItem selectedItem = getSelectedItem();
			// indexOf gives -1 for an item that is not in the list, and with a none entry that
			// becomes 0 after the increment below, so the button shows the none text.
			if (selectedItem != null)
				selectedIndex = items.indexOf(selectedItem);
		}
		// Without a "none" entry the index maps straight to the item; otherwise entry 0 is "none".
		final boolean withoutNone = withoutNoneEntry;
		// For example, with a none entry and the selected item at items index 1, selectedIndex
		// goes from 1 to 2, and the check below reads items.get(1) for the button text.
		if (!withoutNone)
			selectedIndex++;

		if (items == null) {
			button.setText(withoutNone ? StringRes.not_selected : StringRes.search_filter_item_none);
		} else if ((!withoutNone || (selectedIndex >= 0 && selectedIndex < items.size())) && (withoutNone || (selectedIndex > 0 && selectedIndex <= items.size()))) {
			button.setText(((TitledItem) items.get(withoutNone ? selectedIndex : selectedIndex - 1)).getTitle());
		} else
			button.setText(withoutNone ? StringRes.not_selected : StringRes.search_filter_item_none);

		// The array holds one title per item plus a leading none slot when one is needed, so three
		// items with a none entry give four strings.
		final String[] items = new String[this.items == null ? (withoutNone ? 0 : 1) : (this.items.size() + (withoutNone ? 0 : 1))];

		if (!withoutNone)
			items[0] = ((DdmFormView) delegate.target).getResources().getString(withoutNone ? StringRes.not_selected : StringRes.search_filter_item_none);

		if (this.items != null) for (int i = 0; i < this.items.size(); i++)
			items[i + (withoutNone ? 0 : 1)] = ((TitledItem) this.items.get(i)).getTitle();

		// The label and the button share one listener built over these titles, so both react the
		// same way to a tap.
		final ActionClickListener pl = new ActionClickListener(0, this, items);
		labelView.setOnClickListener(pl);
		button.setOnClickListener(pl);
	}
}
