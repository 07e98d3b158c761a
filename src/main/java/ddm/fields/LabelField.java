/*
 * Base for fields shown as a label beneath the FormField title row, with an error line for
 * editable fields. createViews adds the label and, when editable, the error view. bindTitle sets
 * the label text and a long-click toast, and applyConstraints places the label below whatever the
 * base returned. A hidden field, one with a null type, skips every step.
 */
package ddm.fields;

import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ddm.bridge.TaggedDelegate;

import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.ddm.view.DdmFormView;

import ddm.DimenRes;
import ddm.FieldConfig;
import ddm.FieldDescriptor;
import ddm.IdRes;

public abstract class LabelField extends FormField {
    public LabelTextView label;

    public LabelField(final FieldDescriptor field, final TaggedDelegate host) {
        super(field, host);
    }

    @Override public void createViews() {
        final DdmFormView view = (DdmFormView) host.target;
        if (this.type == null) return;
        super.createViews();
        this.label = new LabelTextView(view.getContext());
        this.label.setId(View.generateViewId());
        // Bottom padding comes from the overridable getVerticalMargin, while top padding always
        // uses verticalMargin.
        this.label.setPaddingRelative(0, this.verticalMargin, 0, getVerticalMargin());
        this.label.setMaxWidth(view.getResources().getDimensionPixelSize(DimenRes.ddm_layout_item_label_max_width));
        this.label.setMinHeight(this.minHeight);
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        final ConstraintLayout.LayoutParams lla = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        view.addView(this.label, lla);
        // errorView exists only for editable fields, so this check keeps a null view out of the
        // form.
        if (isEditable()) {
            final ConstraintLayout.LayoutParams ela = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            view.addView(this.errorView, ela);
        }
    }

    @Override public void setShown(final boolean shown) {
        if (this.type == null) return;
        // Hiding also hides the error line, but showing does not bring it back; for a visible
        // field, createViews must have created the label first.
        if (!shown && this.errorView != null) this.errorView.setVisibility(View.GONE);
        this.label.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override public void bindTitle() {
        if (this.type == null) return;
        super.bindTitle();
        final FieldDescriptor field = model;
        String title = field.getLabel();
        // the help message comes from the field settings, else from the field config
        final androidx.recyclerview.widget.b_2 settings = field.settings;
        String message;
        if (settings == null || (message = (String) settings.d) == null) {
            final FieldConfig config = field.config;
            message = config != null ? config.description : null;
        }
        this.label.setText(title);
        // With both texts null no listener is set; otherwise the toast shows the message, or the
        // title when the message is empty.
        if ((message == null && title == null)) return;
        this.label.setOnLongClickListener(new MessageToastListener(0, this, message, title));
    }

    public int getVerticalMargin() { return this.verticalMargin; }

    @Override public int applyConstraints(final int topWidget) {
        final DdmFormView view = (DdmFormView) host.target;
        if (this.type == null) return topWidget;
        int nextTop = super.applyConstraints(topWidget);
        // Uses the same top chaining as the base title row: below nextTop, or against id 0 when
        // nextTop is 0.
        view.constraintSet.connect(this.label.getId(), 3, nextTop == 0 ? 0 : nextTop, nextTop == 0 ? 3 : 4);
        view.constraintSet.connect(this.label.getId(), 6, IdRes.ddm_form_view_start_guideline, 6);
        if (this.errorView != null) {
            // Spans the error view horizontally between the two guidelines; its vertical position
            // is not set here.
            view.constraintSet.connect(this.errorView.getId(), 6, IdRes.ddm_form_view_start_guideline, 7);
            view.constraintSet.connect(this.errorView.getId(), 7, IdRes.ddm_form_view_end_guideline, 6);
        }
        // The label's id, not the error view's, is returned, so the next field chains below the
        // label.
        return this.label.getId();
    }
}
