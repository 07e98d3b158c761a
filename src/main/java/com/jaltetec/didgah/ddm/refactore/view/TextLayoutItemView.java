/*
 * Shows or edits a field's value as text, using the widget layout of DdmFieldBase. isEditable
 * leaves out the display types that are only ever shown. getDisplayText turns the raw value into
 * readable text: a list is joined, and each single value goes through titleOf.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import com.jaltetec.didgah.ddm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.SelectionOption;
import definition.DisplayType;
import definition.FieldModel;

/**
 * A text field: an input in editable forms, the value as text otherwise. A selection, token or
 * check box field shown read only lands here too, and shows the titles of its values.
 */
public final class TextLayoutItemView extends DdmFieldBase {

    public TextLayoutItemView(FieldModel model, TaggedDelegate host) {
        super(model, host);
    }

    @Override
    public boolean isEditable() {
        // For these types isEditable is false, so DdmFieldBase shows a text view for them even in
        // an editable form.
        return super.isEditable() && displayWidget != DisplayType.LABEL && displayWidget != DisplayType.INDICATOR_VIEWER
                && displayWidget != DisplayType.GUID && displayWidget != DisplayType.STAFF_FULL_TITLE
                && displayWidget != DisplayType.READ_ONLY_CHECKBOX && displayWidget != DisplayType.CHECKBOX
                && displayWidget != DisplayType.SWITCH && displayWidget != DisplayType.HELP_BLOCK_VIEWER;
    }

    /**
     * A chosen option shows its title; a list of values their titles, separated by commas.
     */
    @Override
    public String getDisplayText() {
        Object value = model.value != null ? model.value.rawValue : null;
        if (value == null) {
            return "";
        }
        if (value instanceof List) {
            List<String> titles = new ArrayList<>();
            for (Object element : (List) value) {
                titles.add(titleOf(element));
            }
            // The separator text comes from the comma_space resource of the form view.
            return android.text.TextUtils.join(((DdmFormView) host.target).getResources().getString(R.string.comma_space), titles);
        }
        return titleOf(value);
    }

    private String titleOf(Object value) {
        // titleOf tries in order: a map's Title, then the title of an option whose value is equal
        // as text, then yes or no for a Boolean, then the value itself.
        if (value instanceof Map && ((Map) value).get("Title") != null) {
            return String.valueOf(((Map) value).get("Title"));
        }
        if (model.options != null) {
            for (Object option : model.options) {
                // Every option must be a SelectionOption, or the cast throws.
                if (String.valueOf(((SelectionOption) option).value).equals(String.valueOf(value))) {
                    return ((SelectionOption) option).title;
                }
            }
        }
        if (value instanceof Boolean) {
            return ((DdmFormView) host.target).getResources().getString((Boolean) value ? R.string.ddm_layout_item_boolean_yes : R.string.ddm_layout_item_boolean_no);
        }
        // A whole double loses its fraction, so 42.0 shows as "42" while 42.5 stays "42.5".
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return Long.toString(((Double) value).longValue());
        }
        return String.valueOf(value);
    }
}
