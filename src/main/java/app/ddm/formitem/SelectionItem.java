/*
 * Form row for picking one entry from a list of options shown on a text button. When the field is
 * not required, the displayed list starts with an extra none entry, so selectedIndex is offset
 * against options. A required index i maps to options[i], while an optional index i maps to
 * options[i - 1], with 0 meaning none. updateSelectionText resolves the current choice into that
 * index, sets the button text and installs one click listener holding the displayed titles;
 * getValue reads the index back. applyConstraints places the button beside the label and returns a
 * barrier below the label and the error text or button.
 */
package app.ddm.formitem;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;

import com.jaltetec.didgah.ddm.refactore.view.DdmFieldBase;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.ddm.refactore.view.SearchableSelectionItem;
import com.google.android.material.button.MaterialButton;

import ddm.fields.ActionClickListener;

import java.util.ArrayList;

import definition.FieldModel;

import com.jaltetec.didgah.edms.R;

import util.ViewUtils;

public abstract class SelectionItem extends DdmFieldBase {

    /**
     * Raw list of TitledItem entries; both getValue and updateSelectionText treat null as having
     * no options.
     */
    public ArrayList options;

    @Nullable
    public abstract TitledItem getSelectedOption();

    /**
     * Index into the displayed list, not into options: when not required, entry 0 is the none text
     * and options[i] sits at i + 1. -1 means nothing chosen.
     */
    public int selectedIndex = -1;
    public MaterialButton button;

    public SelectionItem(@NonNull FieldModel model, @NonNull TaggedDelegate host) {
        super(model, host);
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    @Override
    public void bindView() {
        if (displayWidget == null) {
            return;
        }

        super.bindView();

        // Rows built without a button, because they were not editable, stop here.
        if (button == null) {
            return;
        }

        if (this instanceof SearchableSelectionItem) {
            updateSelectionText();
        } else {
            // Non-searchable items load options through fetchOptions, which throws
            // IllegalStateException unless a subclass overrides it.
            this.fetchOptions();
        }
    }

    public void fetchOptions() {
        throw new IllegalStateException("This method must be overridden when data is not local");
    }

    @Override
    public void buildViews() {
        if (displayWidget == null) {
            return;
        }

        super.buildViews();

        if (isEditable()) {
            // bind text button
            button = (MaterialButton) View.inflate(host.getHostActivity(), R.layout.ddm_text_button, null);
            button.setId(View.generateViewId());
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ConstraintLayout.LayoutParams linkLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            linkLp.setMarginStart(marginHorizontal / 2);
            ((DdmFormView) host.target).addView(button, linkLp);
        }
    }

    /**
     * Example with 3 options: if required, index 2 gives options[2]; if optional, index 3 gives
     * options[2] and index 0, the none entry, gives null. An out-of-range index or null options
     * gives null; non-editable items use the superclass value.
     */
    @Override
    public Object getValue() {
        if (this.isEditable())
            if (this.options != null)
                return (this.isRequired && (this.selectedIndex >= 0) && (this.selectedIndex < this.options.size())) ||
                        (!this.isRequired && (this.selectedIndex > 0) && (this.selectedIndex <= this.options.size())) ?
                        this.options.get(this.isRequired ? this.selectedIndex : this.selectedIndex - 1) : null;
            else
                return null;
        else
            return super.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onOptionSelected(TitledItem item) {
        // no implementation
    }

    public final void updateSelectionText() {
        // Each pass starts from no choice, so a rebind without one does not move the index on.
        this.selectedIndex = -1;
        if (!ViewUtils.isEmpty(options)) {
            TitledItem item = getSelectedOption();
            if (item != null) {
                // indexOf compares with equals and gives -1 when the option isn't in the list; for
                // an optional field the step below turns that -1 into 0, the none entry.
                this.selectedIndex = this.options.indexOf(item);
            }
        }

        // increment the index when no extra item exists
        if (!this.isRequired) {
            // For example, an optional field with the choice at options[1] goes from 1 to 2,
            // because displayed entry 0 is the none text.
            this.selectedIndex++;
        }

        // Reached when options are null or the shifted index is out of range; every path through
        // this branch sets the empty hint from getEmptyTextId().
        if ((this.options == null) ||
                (this.isRequired && ((this.selectedIndex < 0) || (this.selectedIndex >= this.options.size()))) ||
                (!this.isRequired && ((this.selectedIndex <= 0) || (this.selectedIndex > this.options.size())))) {
            // if extra item exists
            if (this.isRequired) {
                // set empty hint
                this.button.setText(this.getEmptyTextId());
            } else {
                // if none value is selected or selected index is grater than data size
                if ((this.selectedIndex <= 0) || (this.options == null) || (this.selectedIndex > this.options.size())) {
                    // set empty hint
                    this.button.setText(this.getEmptyTextId());
                }
            }
        } else
            button.setText(((TitledItem) this.options.get(this.isRequired ? this.selectedIndex : this.selectedIndex - 1)).getTitle());

        // One slot per option plus one for the none text when optional, e.g. 3 options give 4
        // entries, with titles at 1 to 3.
        String[] items = new String[(this.options == null ? 0 : this.options.size()) + (this.isRequired ? 0 : 1)];
        if (!this.isRequired)
            items[0] = ((DdmFormView) host.target).getResources().getString(this.getEmptyTextId());

        if (this.options != null)
            for (int i = 0; i < this.options.size(); i++)
                items[(this.isRequired ? 0 : 1) + i] = ((TitledItem) this.options.get(i)).getTitle();

        // Label and button share one listener holding the same titles, so a tap on either is
        // handled alike.
        ActionClickListener selectionChangeListener = new ActionClickListener(4, this, items);

        label.setOnClickListener(selectionChangeListener);
        button.setOnClickListener(selectionChangeListener);
    }

    public int getEmptyTextId() {
        // Required fields show a not-selected hint; optional ones use the none string, which is
        // also displayed entry 0.
        return this.isRequired ? R.string.not_selected : R.string.search_filter_item_none;
    }

    @Override
    public int applyConstraints(int referenceId) {
        if (displayWidget == null) {
            return referenceId;
        }

        int constrainedId = super.applyConstraints(referenceId);

        if (isEditable()) {
            // The button top hangs from the divider when a header was built, otherwise from the
            // incoming referenceId.
            if (divider != null) {
                referenceId = divider.getId();
            }

            ((DdmFormView) host.target).constraintSet.connect(button.getId(), ConstraintSet.TOP, referenceId == 0 ? ConstraintSet.PARENT_ID : referenceId, referenceId == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
            ((DdmFormView) host.target).constraintSet.connect(button.getId(), ConstraintSet.START, label.getId(), ConstraintSet.END);
            ((DdmFormView) host.target).constraintSet.connect(button.getId(), ConstraintSet.END, R.id.ddm_form_view_end_guideline, ConstraintSet.START);

            // The barrier sits at the lower bottom of the label and the error text (or of the
            // label and button when there is no error view), and its id is returned as the next
            // row's anchor. Non-editable rows return the superclass anchor.
            int barrierId = View.generateViewId();
            if (errorView != null) {
                ((DdmFormView) host.target).constraintSet.connect(errorView.getId(), ConstraintSet.TOP, button.getId(), ConstraintSet.BOTTOM);
                ((DdmFormView) host.target).constraintSet.createBarrier(barrierId, Barrier.BOTTOM, 0, label.getId(), errorView.getId());
                constrainedId = barrierId;
            } else {
                ((DdmFormView) host.target).constraintSet.createBarrier(barrierId, Barrier.BOTTOM, 0, label.getId(), button.getId());
                constrainedId = barrierId;
            }
        }

        return constrainedId;
    }
}
