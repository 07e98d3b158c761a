/*
 * Two recipient kinds whose integer codes are sent as SelectIndividualModel.Type.
 */
package app.document.filter;

public enum RecipientType {
    STAFF(0),
    DEPARTMENT(1);

    private final int mValue;

    RecipientType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    /**
     * Linear search over both constants; an unknown code such as 2 gives null.
     */
    public static RecipientType getType(int value) {
        RecipientType[] types;
        for (RecipientType type : types = RecipientType.values()) {
            if (type.mValue != value) continue;
            return type;
        }
        return null;
    }
}
