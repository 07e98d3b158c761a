/*
 * Tracks one chosen option among the options the field model carries. The constructor preselects
 * the first option whose value matches the record's value as text, and onOptionSelected replaces
 * that choice. getServerValue reduces the current value to the option's value.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import app.ddm.bridge.TaggedDelegate;
import app.ddm.formitem.SelectionItem;
import app.ddm.formitem.SelectionOption;
import app.ddm.formitem.TitledItem;
import definition.FieldModel;

/**
 * A single-choice field whose options come with the form. The chosen option starts as the one
 * whose value the record holds.
 */
public final class SearchableSelectionItem extends SelectionItem {

    public TitledItem selectedOption;

    public SearchableSelectionItem(FieldModel model, TaggedDelegate host) {
        super(model, host);
        this.options = model.options;
        if (options != null && model.value != null && model.value.rawValue != null) {
            for (Object option : options) {
                // Values are compared as text, so a stored number 3 matches an option value "3";
                // the first match wins.
                if (String.valueOf(((SelectionOption) option).value).equals(String.valueOf(model.value.rawValue))) {
                    selectedOption = (TitledItem) option;
                    break;
                }
            }
        }
    }

    @Override
    public TitledItem getSelectedOption() {
        return selectedOption;
    }

    @Override
    public void onOptionSelected(TitledItem item) {
        selectedOption = item;
    }

    @Override
    public boolean hasTextInput() {
        return false;
    }

    /**
     * The chosen option's value, or null for none.
     */
    @Override
    public Object getServerValue() {
        Object option = getValue();
        // Anything from getValue that is not a SelectionOption, including null, gives null.
        return option instanceof SelectionOption ? ((SelectionOption) option).value : null;
    }
}
