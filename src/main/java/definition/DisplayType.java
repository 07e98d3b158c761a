/*
 * Maps the display-type strings of layout items to constants, and maps each editable type to the
 * type that shows the same value read only. FormInfo calls get for every layout item and skips any
 * item whose string matches no constant. The strings are fixed wire values, some unlike their
 * constant's name, such as FileListDownloader for RELATION_VIEWER, so a constant may be renamed
 * but its string must stay the same.
 */
package definition;

/**
 * Display types of form fields, identified by their server-side names (the same names as the
 * older field line). getReadOnlyType gives the type shown when the form is read only.
 */
public enum DisplayType {
    LABEL("Label"),
    INDICATOR_VIEWER("IndicatorViewer"),
    TEXT_BOX("TextBox"),
    TEXT_AREA("TextArea"),
    EMAIL("Email"),
    URL("Url"),

    COMBO_BOX("ComboBox"),
    COMMA_SEPARABLE_COMBO_BOX("CommaSeparableComboBox"),
    LABEL_NUMBER_WITH_SEPARATOR("LabelNumberWithSeperator"),
    INPUT_NUMBER("InputNumber"),
    INPUT_NUMBER_WITH_SEPARATOR("InputNumberWithSeperator"),

    LABEL_DECIMAL_WITH_SEPARATOR("LabelDecimalWithSeperator"),
    INPUT_DECIMAL("InputDecimal"),
    INPUT_DECIMAL_WITH_SEPARATOR("InputDecimalWithSeperator"),

    READ_ONLY_CHECKBOX("ReadonlyCheckbox"),
    CHECKBOX("Checkbox"),
    SWITCH("Switch"),

    DATE_VIEWER("DateViewer"),
    TIME_VIEWER("TimeViewer"),
    DATE_TIME_VIEWER("DateTimeViewer"),
    DATE_PICKER("DatePicker"),
    TIME_PICKER("TimePicker"),
    DATE_TIME_PICKER("DateTimePicker"),

    GUID("Guid"),

    STAFF_FULL_TITLE("StaffFullTitle"),
    SELECT_STAFF("SelectStaff"),

    SIGNATURE_VIEWER("SignatureViewer"),
    SIGNATURE_SELECTOR("SignatureSelector"),
    RELATION_VIEWER("FileListDownloader"),
    RELATION_EDIT("ExtensionLite"),
    SUB_LAYOUT_VIEWER("TableExViewer"),
    SUB_LAYOUT("TableExEditor"),
    HELP_BLOCK_VIEWER("HelpBlockViewer");

    /**
     * The exact string that get matches against.
     */
    private final String mValue;

    DisplayType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Returns the type for a server-side name, or null when the name is unknown.
     */
    public static DisplayType get(String value) {
        // The comparison is case sensitive, so "textbox" finds nothing; a null value returns null,
        // because equals(null) is false for every entry.
        for (DisplayType type : values()) {
            if (type.mValue.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * The read-only counterpart: inputs become labels, pickers viewers, editors their viewers.
     * Types that are already read only map to themselves.
     */
    public DisplayType getReadOnlyType() {
        // For example, INPUT_NUMBER shows as a plain LABEL, while INPUT_DECIMAL, even without a
        // separator, becomes LABEL_DECIMAL_WITH_SEPARATOR. Calling this again on the result gives
        // the same type, because every target falls to the default.
        switch (this) {
            case TEXT_BOX:
            case TEXT_AREA:
            case EMAIL:
            case URL:
            case COMBO_BOX:
            case COMMA_SEPARABLE_COMBO_BOX:
            case INPUT_NUMBER:
                return LABEL;
            case INPUT_NUMBER_WITH_SEPARATOR:
                return LABEL_NUMBER_WITH_SEPARATOR;
            case INPUT_DECIMAL:
            case INPUT_DECIMAL_WITH_SEPARATOR:
                return LABEL_DECIMAL_WITH_SEPARATOR;
            case CHECKBOX:
            case SWITCH:
                return READ_ONLY_CHECKBOX;
            case DATE_PICKER:
                return DATE_VIEWER;
            case TIME_PICKER:
                return TIME_VIEWER;
            case DATE_TIME_PICKER:
                return DATE_TIME_VIEWER;
            case SELECT_STAFF:
                return STAFF_FULL_TITLE;
            case SIGNATURE_SELECTOR:
                return SIGNATURE_VIEWER;
            case RELATION_EDIT:
                return RELATION_VIEWER;
            case SUB_LAYOUT:
                return SUB_LAYOUT_VIEWER;
            // Types with no editable form, such as GUID, HELP_BLOCK_VIEWER and INDICATOR_VIEWER,
            // end up here as well.
            default:
                return this;
        }
    }
}
