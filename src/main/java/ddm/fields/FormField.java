/*
 * Base for form controls built from a FieldDescriptor. The static create method picks a subclass
 * from the descriptor's control type id. The constructor sets visibility, display type, spacing,
 * the required flag and an error view from the descriptor and the host's lock state. A hidden
 * field has a null type, and createViews, bindTitle and applyConstraints then do nothing.
 * applyConstraints reads the views that createViews adds, so it needs createViews to have run
 * first. buildValue wraps the current state in a FieldValue and calls the subclass readValue only
 * for editable fields.
 */
package ddm.fields;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.chips.TitleChipItem;
import compat.DrawableLoader;
import controls.ChoiceField;
import controls.ComboField;
import app.ddm.file.FileListField;
import controls.LookupField;
import controls.NumberField;
import controls.SignatureField;
import controls.StaffField;
import controls.TableField;
import controls.TimestampField;

import listeners.HeaderClickListener;

import com.jaltetec.didgah.ddm.model.DecimalSettingModel;
import com.jaltetec.didgah.ddm.view.DdmFormView;
import com.google.android.material.textview.MaterialTextView;

import json.JsonConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ddm.DecimalRule;
import ddm.DimenRes;
import ddm.DrawableRes;
import ddm.FieldDescriptor;
import ddm.FieldRule;
import ddm.FieldValue;
import ddm.IdRes;
import ddm.RequiredRule;

public abstract class FormField {
    /**
     * The constructor clears this descriptor's title when the form is locked, so the passed object
     * itself is changed.
     */
    public final FieldDescriptor model;
    public final TaggedDelegate host;

    /**
     * the type of this field, if null, this field is not visible and should not be rendered.<br/>
     * this field can be null, so to check visibility you should null check.
     */
    public FieldType type;
    /**
     * Set by the constructor when the descriptor's rules include any RequiredRule.
     */
    public boolean required;
    public boolean enabled = true;
    public boolean initialized;

    /**
     * Pixel sizes read from dimension resources; on a locked form the vertical margin and minimum
     * height are halved.
     */
    public int horizontalMargin;
    public int verticalMargin;
    public int minHeight;

    /**
     * last value assigned to this field, reused when building the field's value.
     */
    public FieldValue value;
    /**
     * Title row views, created only by createViews for a visible field with a title; they stay
     * null otherwise.
     */
    public View dividerView;
    public MaterialTextView titleView;
    public ImageView expandIcon;

    /**
     * error view, only created for editable fields.
     */
    public MaterialTextView errorView;

    /**
     * isEditable is called at the end, before any subclass constructor body has run, so subclass
     * overrides must not depend on state those bodies set.
     */
    public FormField(final FieldDescriptor field, final TaggedDelegate host) {
        this.initialized = true;
        this.model = field;
        this.host = host;
        final DdmFormView view = (DdmFormView) host.target;
        // The field is visible only if the flag for the current lock state is set:
        // visibleWhenLocked on a locked form, visibleWhenUnlocked otherwise; for example, a locked
        // form with visibleWhenLocked false leaves type null.
        if ((!host.isFormLocked() || !field.visibleWhenLocked) && (host.isFormLocked() || !field.visibleWhenUnlocked)) {
            // null type means the field is invisible
        } else if (!TextUtils.isEmpty(field.displayType)) {
            // resolve type
            if (host.isFormLocked() || view.formConfig.editable) this.type = resolveType(field.displayType);
            else this.type = resolveReadOnlyType(field.displayType);
        } else {
            // A visible field with no displayType takes the subclass default.
            this.type = getDefaultType();
        }
        final int defHorizontalSpace = view.getResources().getDimensionPixelSize(DimenRes.ddm_layout_item_general_margin_horizontal);
        this.horizontalMargin = defHorizontalSpace;
        this.verticalMargin = view.getResources().getDimensionPixelSize(DimenRes.ddm_layout_item_general_margin_vertical);
        this.minHeight = view.getResources().getDimensionPixelSize(DimenRes.ddm_layout_item_general_min_height);
        // Integer division rounds down: an 11 px margin becomes 5 px.
        if (host.isFormLocked()) {
            this.verticalMargin /= 2;
            this.minHeight /= 2;
        }
        // Stops at the first RequiredRule; a null rules list leaves required false.
        if (field.rules != null) for (final FieldRule rule : field.rules)
            if (rule instanceof RequiredRule) {
                this.required = true;
                break;
            }

        // A null title later makes createViews and applyConstraints skip the title row, so locked
        // forms get no title header.
        if (this.host.isFormLocked()) this.model.title = null;

        // if not editable, don't create views
        if (!this.isEditable()) return;
        // On non-editable fields errorView stays null; here it starts hidden with red 11sp text
        // and a generated id so constraints can refer to it.
        this.errorView = new MaterialTextView(((DdmFormView) this.host.target).getContext());
        this.errorView.setId(View.generateViewId());
        this.errorView.setTextColor(Color.RED);
        this.errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * create specific form field by field descriptor
     * @param field field descriptor object
     * @param host host view
     * @return created field, or null if the descriptor has no supported control type
     */
    @Nullable public static FormField create(@Nullable final FieldDescriptor field, final TaggedDelegate host) {
        // Selection order: a null descriptor or config gives null, a lookup wins over the type id,
        // a missing or empty type id gives null, a known id picks the class, and an unknown id
        // also gives null.
        FormField item = null;

        // if model is null, don't show the field
        if (field == null) return null;

        final androidx.recyclerview.widget.b_2 settings = field.settings;
        // Null when config or its controlType is missing; a null config is rejected just below
        // before the id is used.
        final String itemTypeId = field.config == null || field.config.controlType == null ? null : field.config.controlType.typeId;
        if (field.config == null) {
            // field don't have type definition, invalid field definition
            return null;
        } else if (field.lookup != null) {
            // Checked before the type id, so any field with a lookup becomes a LookupField
            // whatever its control type.
            item = new LookupField(field, host);
        } else if (itemTypeId == null || itemTypeId.isEmpty()) {
            // field don't have type definition, invalid field definition
            return null;
        } else switch (itemTypeId) {
                case "43a04185-07f5-464b-b82b-46548cae0ebc" -> {
                    NumberField numberField = new NumberField(field, host, 0);
                    // Only editable number fields with settings JSON get an implicit decimal rule,
                    // and only when none is present, so a supplied rule takes precedence and
                    // repeated calls on one descriptor add at most one.
                    if (field.config.settingsJson != null && numberField.isEditable()) {
                        boolean found = false;
                        if (field.rules != null) {
                            for (FieldRule rule : field.rules) {
                                if (rule instanceof DecimalRule) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            // add a decimal rule built from the field's decimal settings
                            try {
                                // Parses settingsJson into a DecimalSettingModel and builds a
                                // DecimalRule from its precision and scale; a parse failure or a
                                // missing number is swallowed and leaves the field without that
                                // rule.
                                DecimalSettingModel format = (DecimalSettingModel) new JsonConverter()
                                        .fromJson(DecimalSettingModel.class, numberField.model.config.settingsJson);
                                if (format != null) {
                                    // The list is created on demand and belongs to the descriptor,
                                    // so the added rule stays in the model.
                                    if (numberField.model.rules == null) numberField.model.rules = new ArrayList<>();
                                    numberField.model.rules.add(new DecimalRule(format.NumericPrecision.intValue(),
                                            format.NumericScale.intValue()));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    item = numberField;
                }
                case "48d1770c-c16a-4cf7-97ea-63be4a35537b" -> item = new SignatureField(field, host);
                case "65aa9a09-1d96-4c93-9b59-7700d646b5ef" -> item = new FileListField(field, host);
                case "814ef0ca-4552-43c9-9e65-f3a4f093bd09" -> item = new ChoiceField(field, host, 1);
                case "4a296254-ec6a-456a-9a93-1ce83b4f0915" -> item = new TableField(field, host);
                case "d2983f70-34ce-4ffd-9b86-78f761b73cab" -> {
                    // type is comboBox, value can be single selection or comma separated multi selection
                    if (FieldType.COMMA_SEPARABLE_COMBO_BOX.getValue().equals(field.displayType)) {
                        // For the comma separable display type a ChoiceField with 0 is built, and
                        // its items are replaced with one TitleChipItem per string from the
                        // settings list; without settings or that list, items stay as the
                        // constructor left them.
                        SingleSelectField tokenField = new ChoiceField(field, host, 0);
                        if (settings != null) {
                            List<String> values = (List<String>) settings.e;
                            if (values != null) {
                                tokenField.items = new ArrayList<>();
                                for (String itemFieldValue : values)
                                    tokenField.items.add(new TitleChipItem(itemFieldValue));
                            }
                        }
                        item = tokenField;
                    } else {
                        item = new ComboField(field, host);
                    }
                }
                case "e0b2b27c-5890-4f39-b329-ecb90065d290" -> {
                    TimestampField timestampField = new TimestampField(field, host);
                    // Set after construction, so these values replace whatever the TimestampField
                    // constructor assigned.
                    timestampField.selectedDate = -1L;
                    timestampField.selectedTime = -1L;
                    item = timestampField;
                }
                // NumberField serves three type ids, told apart by the third argument 0, 1 or 2;
                // only the 0 case gets the decimal rule handling above.
                case "efeced8f-9186-4ed5-8d59-2f950210c776" ->
                        item = new NumberField(field, host, 1);
                case "70f450c3-a132-48bd-8bf7-a89628d67fdf" -> item = new StaffField(field, host);
                case "3cd5b2ab-5407-443a-b251-ec03bc00d4be" ->
                        item = new NumberField(field, host, 2);
                default -> item = null;
            }
        return item;
    }

    public abstract FieldType getDefaultType();
    public abstract FieldType resolveType(final String value);
    public abstract FieldType resolveReadOnlyType(final String value);

    /**
     * set shown after shown status has been changed.
     * @param visible true for show, false for hide.
     */
    public abstract void setShown(final boolean visible);

    /**
     * Adds the title row for a visible field with a title: divider, title and expand icon are
     * added to the form in that order with fresh ids, and applyConstraints positions them later.
     */
    public void createViews() {
        final DdmFormView view = (DdmFormView) host.target;
        if (this.type == null) return;
        if (this.model.title == null) return;
        this.dividerView = new View(view.getContext());
        this.dividerView.setId(View.generateViewId());
        this.dividerView.setBackgroundColor(Color.WHITE);
        this.titleView = new MaterialTextView(view.getContext());
        this.titleView.setId(View.generateViewId());
        this.titleView.setMinHeight(this.minHeight);
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The drawable is mutated before its alpha is set to 76 of 255, so the change does not
        // reach other users of the same drawable; a missing drawable leaves no background.
        Drawable background = DrawableLoader.load(view.getContext(), DrawableRes.background_ddm_field_set);
        if (background != null) {
            background = background.mutate();
            background.setAlpha(76);
        }
        this.titleView.setBackground(background);
        this.titleView.setMaxLines(1);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.expandIcon = new ImageView(view.getContext());
        this.expandIcon.setId(View.generateViewId());
        this.expandIcon.setImageResource(DrawableRes.ic_ddm_field_set_expand_collapse);
        // End padding leaves room for the expand icon at the title's end: icon width plus margin,
        // so a 24 px icon with a 16 px margin gives 40 px.
        int titleEndPadding = 0;
        final Drawable expandIcon = this.expandIcon.getDrawable();
        if (expandIcon != null) titleEndPadding = expandIcon.getIntrinsicWidth();
        titleEndPadding += this.horizontalMargin;
        this.titleView.setPaddingRelative(this.horizontalMargin, 0, titleEndPadding, 0);
        final int dividerHeight = view.getResources().getDimensionPixelSize(DimenRes.ddm_field_set_divider_height);
        final ConstraintLayout.LayoutParams dla = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, dividerHeight);
        view.addView(this.dividerView, dla);

        final ConstraintLayout.LayoutParams tla = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        view.addView(this.titleView, tla);

        final ConstraintLayout.LayoutParams eia = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        view.addView(this.expandIcon, eia);
    }

    /**
     * bind the field set title and its click handlers; does nothing for hidden fields
     * or fields without a title view.
     */
    public void bindTitle() {
        if (this.type == null) return;
        if (this.titleView == null) return;
        this.titleView.setText(this.model.title);
        // Long clicks go to ToastLongClickListener with kind 0, which takes its default branch.
        this.titleView.setOnClickListener(new HeaderClickListener(3, this));
        this.titleView.setOnLongClickListener(new ToastLongClickListener(0, this));
    }

    public abstract boolean isEditable();

    /**
     * Returns the id the next field attaches to: the divider's id when a title row exists,
     * otherwise topWidget unchanged, so hidden or untitled fields take no place in the chain; with
     * topWidget 0 the title joins top to top, otherwise it sits below topWidget's bottom.
     */
    public int applyConstraints(final int topWidget) {
        final DdmFormView view = (DdmFormView) host.target;
        if (this.model.title == null) return topWidget;
        if (this.type == null) return topWidget;
        view.constraintSet.connect(this.titleView.getId(), ConstraintSet.TOP, topWidget == 0 ? 0 : topWidget,
                topWidget == 0 ? ConstraintSet.TOP : ConstraintSet.BOTTOM);
        view.constraintSet.connect(this.titleView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        view.constraintSet.connect(this.dividerView.getId(), ConstraintSet.TOP, this.titleView.getId(), ConstraintSet.BOTTOM);
        view.constraintSet.connect(this.dividerView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        view.constraintSet.connect(this.expandIcon.getId(), ConstraintSet.TOP, this.titleView.getId(), ConstraintSet.TOP);
        view.constraintSet.connect(this.expandIcon.getId(), ConstraintSet.BOTTOM, this.titleView.getId(), ConstraintSet.BOTTOM);
        // The icon is centred vertically on the title and pinned to the form's end guideline,
        // inside the end padding reserved in createViews.
        view.constraintSet.connect(this.expandIcon.getId(), ConstraintSet.END, IdRes.ddm_form_view_end_guideline, ConstraintSet.END);
        return this.dividerView.getId();
    }

    /**
     * hook for subclasses to add their keys to the given set; does nothing by default.
     * @param keys a set to add keys to
     */
    public void collectKeys(final HashSet keys) {
    }

    /**
     * Non-editable fields return the stored value, or a new FieldValue with null data keyed by the
     * config id; editable fields update an existing value in place and always mark it changed,
     * even when the data is equal.
     */
    public FieldValue buildValue() {
        if (!this.isEditable()) {
            if (this.value != null) return this.value;
            else return new FieldValue(this.model.config.id, null);
        }
        final Object newValue = this.readValue();
        if (this.value != null) {
            this.value.data = newValue;
            this.value.changed = true;
            return this.value;
        }
        return new FieldValue(this.model.config.id, newValue);
    }

    /**
     * read and return the current value of this field; only called for editable fields.
     * @return current value of this field
     */
    @Nullable public abstract Object readValue();

    /**
     * Stores the reference as given; buildValue later writes into this same object.
     */
    public void setValue(@Nullable final FieldValue value) {
        this.value = value;
    }
}
