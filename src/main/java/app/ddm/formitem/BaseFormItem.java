/*
 * Base for one row of a dynamic form. It holds the field model, the host delegate whose target is
 * cast to DdmFormView, and the spacing every row uses. The constructor picks the display widget
 * and halves spacing in read-only mode. It also derives the required flag from the rules and, for
 * editable items only, creates a hidden error text. buildViews creates the header views and adds
 * them to the form, and bindView fills in text and listeners. applyConstraints then chains rows in
 * the form's shared ConstraintSet: each call takes the previous row's bottom anchor id and returns
 * the next one.
 */
package app.ddm.formitem;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;

import com.jaltetec.didgah.ddm.refactore.view.DdmFormView;
import com.google.android.material.textview.MaterialTextView;

import ddm.fields.ToastLongClickListener;

import element.FieldRule;
import element.RequiredRule;

import listeners.HeaderClickListener;

import definition.DisplayType;
import definition.FieldModel;
import definition.SubLayoutModel;

import com.jaltetec.didgah.edms.R;

import androidx.appcompat.content.res.AppCompatResources;

public abstract class BaseFormItem {

    public final FieldModel model;
    public final TaggedDelegate host;
    /**
     * Chosen in the constructor. When null, buildViews, bindView and applyConstraints all return
     * early and the row adds no views.
     */
    public final DisplayType displayWidget;
    /**
     * Pixel sizes read from dimension resources. Vertical margin and minimum height are halved
     * with integer division in read-only mode, so 16 px becomes 8 and 15 px becomes 7.
     */
    public final int marginVertical;
    public final int minHeight;
    public final int marginHorizontal;
    public boolean visible = true;
    public boolean enabled = true;
    /**
     * Header, divider and expand icon are set only by buildViews, and only when the model has
     * header text; otherwise they stay null.
     */
    public MaterialTextView header;
    public View divider;
    public ImageView expandIcon;
    /**
     * Created by the constructor only when isEditable() is true. It starts GONE and is added to
     * the form by LabeledFormItem.buildViews, not here.
     */
    public MaterialTextView errorView;
    public final boolean isRequired;
    public int itemCount;

    public BaseFormItem(@NonNull FieldModel model, @NonNull TaggedDelegate host) {
        this.model = model;
        this.host = host;

        if (model instanceof SubLayoutModel) {
            displayWidget = DisplayType.SUB_LAYOUT;
        } else {
            // Sub-layout models skip this step. In read-only mode the declared type is mapped
            // through getReadOnlyType, so the widget can differ from the editable form's.
            displayWidget = ((DdmFormView) host.target).settings.readOnly ? model.value.displayType.getReadOnlyType() : model.value.displayType;
        }

        // Each cast requires host.target to be a DdmFormView; any other type throws
        // ClassCastException.
        marginHorizontal = ((DdmFormView) host.target).getResources().getDimensionPixelSize(R.dimen.ddm_layout_item_general_margin_horizontal);
        int verticalMargin = ((DdmFormView) host.target).getResources().getDimensionPixelSize(R.dimen.ddm_layout_item_general_margin_vertical);
        int itemMinHeight = ((DdmFormView) host.target).getResources().getDimensionPixelSize(R.dimen.ddm_layout_item_general_min_height);

        if (((DdmFormView) host.target).settings.readOnly) {
            // compact spacing
            verticalMargin /= 2;
            itemMinHeight /= 2;
        }
        this.marginVertical = verticalMargin;
        this.minHeight = itemMinHeight;

        // Only a RequiredRule counts, and a null or empty list gives false. Subclasses use this flag
        // to decide whether list positions are shifted by a leading empty entry.
        boolean isRequired = false;
        if (model.rules != null) {
            for (FieldRule item : model.rules) {
                if (item instanceof RequiredRule) {
                    isRequired = true;
                    break;
                }
            }
        }
        this.isRequired = isRequired;

        // isEditable() runs inside the constructor, before subclass fields are assigned, so an
        // override must not depend on them. Non-editable items stop here and keep errorView null.
        if (!isEditable()) {
            return;
        }

        //resolve colors from theme
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = host.getHostActivity().getTheme();
        theme.resolveAttribute(R.attr.colorError, typedValue, true);
        int errorColor = typedValue.data;

        errorView = new MaterialTextView(host.getHostActivity());
        errorView.setId(View.generateViewId());
        // A colour value of 0, as left when the attribute doesn't resolve, falls back to plain
        // red.
        errorView.setTextColor(errorColor != 0 ? errorColor : Color.RED);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Bottom padding is half the vertical margin, e.g. 8 px gives 4 px.
        errorView.setPadding(0, 0, 0, marginVertical / 2);
        errorView.setVisibility(View.GONE);
    }

    @Nullable
    public Object getDefaultValue() {
        return null;
    }

    public void applyServiceValue() {
        // no implementation
    }

    @Nullable
    public abstract Object getValue();

    /**
     * Read during construction to decide whether an error view is made; subclasses also use it to
     * decide whether to build their input views.
     */
    public abstract boolean isEditable();

    /**
     * Called when the fragment showing the form comes back to the front.
     */
    public void resume() {
        // no implementation
    }

    /**
     * Called when the form's rows are thrown away.
     */
    public void onDestroy() {
        // no implementation
    }

    /**
     * Needs both a widget and header text. The views get generated ids and are only added to the
     * form here; their positions are set later by applyConstraints through the shared constraint
     * set.
     */
    public void buildViews() {
        if (displayWidget == null || model.headerText == null) {
            return;
        }

        // bind divider
        divider = new View(host.getHostActivity());
        divider.setId(View.generateViewId());

        //set divider color
        divider.setBackgroundColor(0xFFFFFFFF);

        // bind header
        header = new MaterialTextView(host.getHostActivity());
        header.setId(View.generateViewId());
        header.setMinHeight(minHeight);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Drawable background = AppCompatResources.getDrawable(host.getHostActivity(), R.drawable.background_ddm_field_set);
        if (background != null) {
            // mutate() gives this header its own drawable state, so the 0x4C alpha (76 of 255,
            // about 30%) doesn't change the same drawable used elsewhere.
            background = background.mutate();
            background.setAlpha(0x4C);
        }
        header.setBackground(background);
        header.setMaxLines(1);
        header.setEllipsize(TextUtils.TruncateAt.END);

        // bind icon
        expandIcon = new ImageView(host.getHostActivity());
        expandIcon.setId(View.generateViewId());
        expandIcon.setImageResource(R.drawable.ic_ddm_field_set_expand_collapse);
        int iconWidth = 0;
        Drawable iconDrawable = expandIcon.getDrawable();
        if (iconDrawable != null) {
            iconWidth = iconDrawable.getIntrinsicWidth();
        }
        // End padding leaves room for the icon so the one-line text ellipsizes before reaching it,
        // e.g. a margin of 16 and a 24 px icon give 40 px. With no drawable the icon width stays
        // 0.
        header.setPaddingRelative(marginHorizontal, 0, marginHorizontal + iconWidth, 0);


        Resources res = ((DdmFormView) host.target).getResources();
        final int dividerHeight = res.getDimensionPixelSize(R.dimen.ddm_field_set_divider_height);

        ConstraintLayout.LayoutParams dividerLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        ((DdmFormView) host.target).addView(divider, dividerLp);

        ConstraintLayout.LayoutParams headerLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        ((DdmFormView) host.target).addView(header, headerLp);

        ConstraintLayout.LayoutParams expandIconLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Half the horizontal margin keeps the icon off the end edge while staying within the
        // header's end padding.
        expandIconLp.setMarginEnd(marginHorizontal / 2);
        ((DdmFormView) host.target).addView(expandIcon, expandIconLp);
    }

    /**
     * Sets header text and listeners only when buildViews created a header; the text is read from
     * the model at bind time, not at build time.
     */
    public void bindView() {
        if (displayWidget == null) {
            return;
        }

        if (header != null) {
            header.setText(model.headerText);
            header.setOnClickListener(new HeaderClickListener(16, this));

            header.setOnLongClickListener(new ToastLongClickListener(2, this));
        }
    }

    public abstract void setVisible(boolean visible);

    public void onSaveState(@NonNull Bundle outState) {
        // no implementation
    }

    public void onRestoreState(@Nullable Bundle savedInstanceState) {
        // no implementation
    }

    /**
     * The header hangs from the bottom of referenceId, or from the parent top when referenceId is
     * 0. The divider goes under the header, and the icon is centred vertically on the header at
     * the end. Returns the divider id as the next anchor, or referenceId unchanged when there is
     * no header. header, divider and expandIcon must already exist, so buildViews has to run
     * first.
     */
    public int applyConstraints(int referenceId) {
        if (model.headerText == null || displayWidget == null) {
            return referenceId;
        }

        ((DdmFormView) host.target).constraintSet.connect(header.getId(), ConstraintSet.TOP, referenceId == 0 ? ConstraintSet.PARENT_ID : referenceId, referenceId == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
        ((DdmFormView) host.target).constraintSet.connect(header.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        ((DdmFormView) host.target).constraintSet.connect(divider.getId(), ConstraintSet.TOP, header.getId(), ConstraintSet.BOTTOM);
        ((DdmFormView) host.target).constraintSet.connect(divider.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        ((DdmFormView) host.target).constraintSet.connect(expandIcon.getId(), ConstraintSet.TOP, header.getId(), ConstraintSet.TOP);
        ((DdmFormView) host.target).constraintSet.connect(expandIcon.getId(), ConstraintSet.BOTTOM, header.getId(), ConstraintSet.BOTTOM);
        ((DdmFormView) host.target).constraintSet.connect(expandIcon.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        referenceId = divider.getId();

        return referenceId;
    }
}
