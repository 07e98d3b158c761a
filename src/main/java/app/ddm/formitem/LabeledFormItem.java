/*
 * Extends the base row with a label that shows the model title, and for editable items adds the
 * hidden error view to the form. Each step calls super first. buildViews adds the label after the
 * header views, bindView sets the title and a long-press listener, and applyConstraints anchors
 * the label below whatever the base step returned. The label id is then returned as the next row's
 * anchor.
 */
package app.ddm.formitem;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;

import com.jaltetec.didgah.common.ui.LabelTextView;
import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.jaltetec.didgah.ddm.refactore.view.FileLayoutItemView;

import ddm.fields.MessageToastListener;

import definition.FieldModel;

import com.jaltetec.didgah.edms.R;

public abstract class LabeledFormItem extends BaseFormItem {

    /**
     * Created in buildViews; bindView, setVisible and applyConstraints use it directly, so
     * buildViews must run first.
     */
    public LabelTextView label;

    public void buildViews() {
        if (displayWidget == null) {
            return;
        }

        super.buildViews();

        // bind label
        label = new LabelTextView(host.getHostActivity());
        label.setId(View.generateViewId());
        // Top padding uses marginVertical, while bottom padding uses getVerticalMargin(), which
        // subclasses may override to tighten the space below the title.
        label.setPaddingRelative(0, marginVertical, 0, getVerticalMargin());
        // Only FileLayoutItemView is left without the label width cap.
        if (isWidthLimited()) {
            label.setMaxWidth(((DdmFormView) host.target).getResources().getDimensionPixelSize(R.dimen.ddm_layout_item_label_max_width));
        }
        label.setMinHeight(minHeight);
        label.setGravity(Gravity.CENTER_VERTICAL);

        ConstraintLayout.LayoutParams labelLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        ((DdmFormView) host.target).addView(label, labelLp);

        if (isEditable() && errorView != null) {
            ConstraintLayout.LayoutParams errorViewLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            ((DdmFormView) host.target).addView(errorView, errorViewLp);
        }
    }

    public void bindView() {
        if (displayWidget == null) {
            return;
        }

        super.bindView();

        String title = model.title;
        String value = model.value != null ? model.value.description : "";
        label.setText(title);
        // The long-press listener is set only outside read-only mode and when there is title or
        // value text; a null model.value counts as empty.
        if (!((DdmFormView) host.target).settings.readOnly && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(title))) {
            label.setOnLongClickListener(
                    new MessageToastListener(1, this, value, title)
            );
        }
    }

    public int getVerticalMargin() {
        return marginVertical;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;

        // Hiding also hides the error text; showing the row again leaves the error view as it was.
        if (!visible && errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        label.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isWidthLimited() {
        return !(this instanceof FileLayoutItemView);
    }

    public int applyConstraints(int referenceId) {
        if (displayWidget == null) {
            return referenceId;
        }

        // The label top follows the anchor returned here (the divider when a header exists), or
        // the parent top when that id is 0.
        referenceId = super.applyConstraints(referenceId);

        ((DdmFormView) host.target).constraintSet.connect(label.getId(), ConstraintSet.TOP, referenceId == 0 ? ConstraintSet.PARENT_ID : referenceId, referenceId == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
        ((DdmFormView) host.target).constraintSet.connect(label.getId(), ConstraintSet.START, R.id.ddm_form_view_start_guideline, ConstraintSet.START);

        // Only the horizontal span of the error text is set here; its top is not set in this
        // class.
        if (errorView != null) {
            ((DdmFormView) host.target).constraintSet.connect(errorView.getId(), ConstraintSet.START, R.id.ddm_form_view_start_guideline, ConstraintSet.END);
            ((DdmFormView) host.target).constraintSet.connect(errorView.getId(), ConstraintSet.END, R.id.ddm_form_view_end_guideline, ConstraintSet.START);
        }

        return label.getId();
    }

    public LabeledFormItem(@NonNull FieldModel model, @NonNull TaggedDelegate host) {
        super(model, host);
    }
}
