/*
 * A plain holder; note that the constructor stores its value argument as description, not as
 * rawValue.
 */
package definition;

/**
 * The value part of a field: how it is shown, its description (shown on long press) and the raw
 * value the server sent.
 */
public class FieldValue {
    public DisplayType displayType;
    public String description;
    /**
     * FormInfo leaves this null when the form is built without a row.
     */
    public Object rawValue;

    public FieldValue(DisplayType displayType, String value, Object rawValue) {
        this.displayType = displayType;
        this.description = value;
        this.rawValue = rawValue;
    }
}
