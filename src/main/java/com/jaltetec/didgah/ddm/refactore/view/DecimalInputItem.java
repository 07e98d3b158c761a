/*
 * A decimal number field that is editable for the two INPUT_DECIMAL types. For the server, the
 * value is read from the edit text as a Double. For display, the model's raw value goes through
 * ViewUtils.formatDecimal, with separators turned on by the separator display types and the
 * column's scale and precision applied when a column setting exists. configureInput sets a signed
 * decimal keyboard and, for the separator input type, adds a ThousandsSeparatorWatcher.
 */
package com.jaltetec.didgah.ddm.refactore.view;

import android.text.InputType;

import app.ddm.bridge.TaggedDelegate;
import definition.DisplayType;
import definition.FieldModel;
import util.ViewUtils;
import adapter.ThousandsSeparatorWatcher;

import com.jaltetec.didgah.ddm.refactore.model.ColumnSettingModel;

public final class DecimalInputItem extends DdmFieldBase {

    /**
     * When this is null, -1 is passed as both scale and precision.
     */
    public ColumnSettingModel columnSetting;

    @Override
    public Object getServerValue() {
        // Without an edit text, the base class supplies the server value.
        if (this.editText == null) {
            return super.getServerValue();
        }

        final String strValue = this.editText.getText().toString().trim();

        // Empty or unparsable text gives null; for example, "1,234.5" loses its comma and parses
        // to 1234.5.
        if (!strValue.isEmpty()) {
            try {
                // Thousands separators are dropped before parsing
                return Double.parseDouble(strValue.replace(",", ""));
            } catch (Exception ex) {
                // DO NOTHING
            }
        }

        return null;
    }

    @Override
    public boolean isEditable() {
        return this.displayWidget == DisplayType.INPUT_DECIMAL ||
                this.displayWidget == DisplayType.INPUT_DECIMAL_WITH_SEPARATOR;
    }

    @Override
    public String getDisplayText() {
        try {

            if (this.model.value == null || this.model.value.rawValue == null) {
                return "";
            }

            // A raw value that is not a Double throws ClassCastException, which the catch below
            // turns into an empty string.
            Double value = (Double) this.model.value.rawValue;

            // The first flag is true for non-editable types, and the second turns separators on
            // for both separator types.
            return ViewUtils.formatDecimal(value,
                    !this.isEditable(),
                    this.displayWidget == DisplayType.LABEL_DECIMAL_WITH_SEPARATOR ||
                            this.displayWidget == DisplayType.INPUT_DECIMAL_WITH_SEPARATOR,
                    this.columnSetting != null ? this.columnSetting.Scale : -1,
                    this.columnSetting != null ? this.columnSetting.Precision : -1);
        } catch (Exception exception) {
            // DO NOTHING
        }
        return "";
    }

    @Override
    public void configureInput() {
        this.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        this.editText.setMinHeight(this.minHeight);

        if (this.displayWidget == DisplayType.INPUT_DECIMAL_WITH_SEPARATOR) {
            // The watcher is added only for the separator input type, so plain decimal input stays
            // unformatted.
            this.editText.addTextChangedListener(new ThousandsSeparatorWatcher(2, this));
        }
    }

    public DecimalInputItem(FieldModel model, TaggedDelegate host) {
        super(model, host);
    }
}
