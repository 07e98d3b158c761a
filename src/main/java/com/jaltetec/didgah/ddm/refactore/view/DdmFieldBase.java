/*
 * Gives a labelled form row its value widget. The widget is a plain text view when the row is read
 * only, a text input when the row is editable and hasTextInput allows one, and nothing otherwise,
 * so a subclass can add its own. buildViews creates the widget and adds it to the form's
 * DdmFormView, and bindView fills it through refreshValue. applyConstraints then places it in the
 * form's shared ConstraintSet and returns the id the next row is placed below. The calls must come
 * in that order, because the constraints refer to the ids of widgets that already exist.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.textview.MaterialTextView;
import com.jaltetec.didgah.ddm.R;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.LabeledFormItem;
import definition.DisplayType;
import definition.FieldModel;

/**
 * A labelled field whose value sits beside its label: a text input when the field is editable
 * and uses one, a plain text otherwise. Subclasses with their own widgets (buttons, tokens) return
 * false from hasTextInput, and those that never show a plain text false from isReadOnly.
 */
public abstract class DdmFieldBase extends LabeledFormItem {

    /**
     * Created by buildViews only for editable rows that have a text input; null otherwise.
     */
    public EditText editText;
    /**
     * Created by buildViews only for read-only rows; null otherwise.
     */
    public MaterialTextView valueView;
    public int itemWidth;

    public DdmFieldBase(@NonNull FieldModel model, @NonNull TaggedDelegate host) {
        super(model, host);
    }

    /**
     * Editable unless the form is read only; subclasses narrow this to their input types.
     */
    @Override
    public boolean isEditable() {
        // host.target must be the DdmFormView holding this row, or the cast fails. setDdmForm sets
        // settings.readOnly before it creates any rows, so the answer is fixed for the life of a
        // form.
        return !((DdmFormView) host.target).settings.readOnly;
    }

    /**
     * True when the value is shown as plain text.
     */
    public boolean isReadOnly() {
        return !isEditable();
    }

    public boolean hasTextInput() {
        return true;
    }

    /**
     * The value as typed, or the model's value when there is no input. Empty text gives null.
     */
    @Override
    public Object getValue() {
        // Once the input exists it takes precedence over the model, so unsaved typed text is what
        // is returned. Because of the trim, text of only spaces also comes back as null.
        if (editText != null) {
            String text = editText.getText().toString().trim();
            return text.isEmpty() ? null : text;
        }
        // Rows without an input return the model value unchanged, which need not be a String.
        return model.value != null ? model.value.rawValue : null;
    }

    /**
     * The value in the form the server stores.
     */
    public Object getServerValue() {
        return getValue();
    }

    /**
     * The text shown for the model's value.
     */
    public String getDisplayText() {
        return model.value == null || model.value.rawValue == null ? "" : String.valueOf(model.value.rawValue);
    }

    /**
     * Sets up the text input; subclasses set number input types.
     */
    public void configureInput() {
        // Only buildViews calls this, right after it creates editText, so editText is never null
        // here; a subclass must keep that order.
        boolean multiLine = displayWidget == DisplayType.TEXT_AREA;
        int type = InputType.TYPE_CLASS_TEXT;
        if (displayWidget == DisplayType.EMAIL) {
            type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (displayWidget == DisplayType.URL) {
            type |= InputType.TYPE_TEXT_VARIATION_URI;
        } else if (multiLine) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        editText.setInputType(type);
        editText.setMinHeight(minHeight);
    }

    /**
     * Shows the model's value in the input or the text.
     */
    public void refreshValue() {
        // Either view may be null, and both are null for a row with no text input, in which case
        // nothing is set.
        if (valueView != null) {
            valueView.setText(getDisplayText());
        }
        if (editText != null) {
            // This replaces any typed text with the model's value, so calling it after the user
            // has edited the field discards those edits.
            editText.setText(getDisplayText());
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public boolean hasSingleField() {
        return true;
    }

    @Override
    public void buildViews() {
        // A field without a display widget gets no views; bindView and applyConstraints return
        // early on the same test, so the three steps stay consistent.
        if (displayWidget == null) {
            return;
        }

        super.buildViews();

        View widget = null;
        // The two branches exclude each other unless a subclass overrides isReadOnly, and in that
        // case the text view wins.
        if (isReadOnly()) {
            valueView = new MaterialTextView(host.getHostActivity());
            // A generated id is needed because applyConstraints addresses the widget by id in the
            // ConstraintSet.
            valueView.setId(View.generateViewId());
            valueView.setMinHeight(minHeight);
            valueView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            valueView.setPaddingRelative(marginHorizontal / 2, marginVertical, 0, marginVertical);
            widget = valueView;
        } else if (isEditable() && hasTextInput()) {
            editText = new EditText(host.getHostActivity());
            editText.setId(View.generateViewId());
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            widget = editText;
            // Runs after editText is assigned, because it sets the input type and minimum height
            // on it.
            configureInput();
        }
        // An editable row whose hasTextInput returns false adds nothing here.
        if (widget != null) {
            // MATCH_CONSTRAINT lets the width stretch between the label's end and the end
            // guideline, which applyConstraints connects.
            ConstraintLayout.LayoutParams widgetLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            widgetLp.setMarginStart(marginHorizontal / 2);
            ((DdmFormView) host.target).addView(widget, widgetLp);
        }
    }

    @Override
    public void bindView() {
        if (displayWidget == null) {
            return;
        }

        super.bindView();
        // refreshValue runs after the superclass binding, so the value text is set before any
        // later setVisible call tests whether it is empty.
        refreshValue();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (valueView != null) {
            // A read-only value with empty text stays hidden even when the row is visible, so an
            // empty value leaves no blank line; the input is shown whenever the row is.
            valueView.setVisibility(visible && !TextUtils.isEmpty(valueView.getText()) ? View.VISIBLE : View.GONE);
        }
        if (editText != null) {
            editText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the input or text beside the label, the error line under it, and returns a barrier
     * below both for the next row.
     */
    @Override
    public int applyConstraints(int referenceId) {
        if (displayWidget == null) {
            // The reference passes through unchanged, so the next row is placed below the previous
            // one.
            return referenceId;
        }

        int constrainedId = super.applyConstraints(referenceId);

        // At most one of these is non-null, because buildViews creates only one of them.
        View widget = editText != null ? editText : valueView;
        if (widget == null) {
            // A row with neither view returns whatever the superclass placed.
            return constrainedId;
        }
        // When a divider exists, the widget goes below the divider instead of below the previous
        // row.
        if (divider != null) {
            referenceId = divider.getId();
        }
        ConstraintSet set = ((DdmFormView) host.target).constraintSet;
        // A reference of 0 marks the first row, whose top is tied to the parent's top; any other
        // reference places the widget below that view's bottom.
        set.connect(widget.getId(), ConstraintSet.TOP, referenceId == 0 ? ConstraintSet.PARENT_ID : referenceId, referenceId == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
        set.connect(widget.getId(), ConstraintSet.START, label.getId(), ConstraintSet.END);
        set.connect(widget.getId(), ConstraintSet.END, R.id.ddm_form_view_end_guideline, ConstraintSet.START);

        // For example, the first row is called with 0, is tied to the parent top, and returns this
        // barrier id; the second row then receives that id as its reference and is placed below
        // it.
        int barrierId = View.generateViewId();
        // The error line hangs below the widget, so a barrier over the label and the error line
        // lies below all three. Without an error line, the widget itself is the lower bound next
        // to the label.
        if (errorView != null) {
            set.connect(errorView.getId(), ConstraintSet.TOP, widget.getId(), ConstraintSet.BOTTOM);
            set.createBarrier(barrierId, Barrier.BOTTOM, 0, label.getId(), errorView.getId());
        } else {
            set.createBarrier(barrierId, Barrier.BOTTOM, 0, label.getId(), widget.getId());
        }
        return barrierId;
    }
}
