/*
 * Edits or displays a whole-number field as an int or a long, chosen by useLong. getDisplayText
 * formats the raw value for the current display widget, configureInput sets a signed numeric
 * keyboard and adds a thousands separator watcher for the separator widget, and getValue parses
 * the typed text back.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.text.InputType;

import java.util.Locale;

import adapter.ThousandsSeparatorWatcher;
import definition.DisplayType;
import definition.FieldModel;
import app.ddm.bridge.TaggedDelegate;
import util.ViewUtils;

public final class NumberLayoutItemView extends DdmFieldBase {
    /**
     * Picks long over int for both parsing and display.
     */
    public final boolean useLong;

    public NumberLayoutItemView(FieldModel formItemData, TaggedDelegate taggedDelegate, boolean z) {
        super(formItemData, taggedDelegate);
        this.useLong = z;
    }

    @Override
    public final Object getValue() {
        if (editText == null) {
            return super.getValue();
        }
        // Commas are stripped before parsing, so "1,234" gives 1234. Empty or unparseable text
        // gives null, as does a number outside the chosen type, such as 3000000000 without
        // useLong.
        String trim = editText.getText().toString().trim();
        if (!trim.isEmpty()) {
            try {
                if (useLong) {
                    return Long.parseLong(trim.replace(",", ""));
                }
                return Integer.parseInt(trim.replace(",", ""));
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final boolean isEditable() {
        DisplayType type = displayWidget;
        // Only the two input widgets are editable; label widgets are display only.
        return type == DisplayType.INPUT_NUMBER || type == DisplayType.INPUT_NUMBER_WITH_SEPARATOR;
    }

    @Override
    public final String getDisplayText() {
        if (model.value != null) {
            Object value = model.value.rawValue;
            if (value != null) {
                try {
                    long longValue;
                    if (useLong) {
                        // A Double is truncated, so 12.7 shows as 12; otherwise the value must be
                        // a Long with useLong or an Integer without it, and any other type ends in
                        // an empty string.
                        if (value instanceof Double) {
                            longValue = ((Double) value).longValue();
                        } else {
                            if (!(value instanceof Long)) {
                                throw new IllegalArgumentException("Invalid value");
                            }
                            longValue = (Long) value;
                        }
                    } else {
                        int intValue;
                        if (value instanceof Double) {
                            intValue = ((Double) value).intValue();
                        } else {
                            if (!(value instanceof Integer)) {
                                throw new IllegalArgumentException("Invalid value");
                            }
                            intValue = (Integer) value;
                        }
                        longValue = intValue;
                    }

                    // Label widgets go through ViewUtils.formatNumber, with grouping only for the
                    // separator label. Input widgets use plain digits or US-style grouping, so
                    // 1234567 becomes "1,234,567", which getValue reads back because it strips
                    // commas. Any other widget yields an empty string.
                    switch (displayWidget) {

                        case LABEL:
                            return ViewUtils.formatNumber(false, longValue);
                        case LABEL_NUMBER_WITH_SEPARATOR:
                            return ViewUtils.formatNumber(true, longValue);
                        case INPUT_NUMBER:
                            return Long.toString(longValue);
                        case INPUT_NUMBER_WITH_SEPARATOR:
                            return String.format(Locale.US, "%,d", Long.valueOf(longValue));
                        default:
                            break;
                    }
                } catch (Exception exception) {
                }
            }
        }
        return "";
    }

    @Override
    public final void configureInput() {
        super.configureInput();
        // The signed flag lets negative values be typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setMinHeight(this.minHeight);
        if (this.displayWidget == DisplayType.INPUT_NUMBER_WITH_SEPARATOR) {
            // The watcher is only added for the separator input widget.
            editText.addTextChangedListener(new ThousandsSeparatorWatcher(3, this));
        }
    }

}
