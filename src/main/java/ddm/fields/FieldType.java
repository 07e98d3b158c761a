/*
 * Lists the display types a form field can take, each tied to the exact string that a descriptor's
 * displayType carries. getValue returns that string for callers to compare against, as
 * FormField.create does with String.equals for the comma separable combo box. Because matching is
 * exact and case sensitive, editing a value changes which descriptors resolve to that constant.
 */
package ddm.fields;

// Display types of form fields, identified by their server-side names.
public enum FieldType {
    LABEL("Label"),
    INDICATOR_VIEWER("IndicatorViewer"),
    TEXT_BOX("TextBox"),
    TEXT_AREA("TextArea"),
    EMAIL("Email"),
    URL("Url"),

    COMMA_SEPARABLE_COMBO_BOX("CommaSeparableComboBox"),
    LABEL_NUMBER_WITH_SEPARATOR("LabelNumberWithSeperator"),
    INPUT_NUMBER("InputNumber"),
    INPUT_NUMBER_WITH_SEPARATOR("InputNumberWithSeperator"),

    //  for decimal
    LABEL_DECIMAL_WITH_SEPARATOR("LabelDecimalWithSeperator"),
    INPUT_DECIMAL("InputDecimal"),
    INPUT_DECIMAL_WITH_SEPARATOR("InputDecimalWithSeperator"),

    //  boolean set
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
    FILE_LIST_DOWNLOADER("FileListDownloader"),

    EXTENSION_LITE("ExtensionLite"),
    TABLE_EX_VIEWER("TableExViewer"),
    TABLE_EX_EDITOR("TableExEditor"),
    HELP_BLOCK_VIEWER("HelpBlockViewer");

    /**
     * The string matched against the descriptor; the constant name plays no part in comparisons.
     */
    private final String mValue;

    FieldType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
