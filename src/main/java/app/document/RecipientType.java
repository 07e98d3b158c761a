/*
 * Maps numeric recipient type codes to constants: 0 to STAFF, 1 to DEPARTMENT. getType scans all
 * values and returns null for any other code.
 */
package app.document;

public enum RecipientType {
    STAFF(0),
    DEPARTMENT(1);

    private final int mValue;

    /*
     * constructor
     */

    RecipientType(int value) {

        mValue = value;
    }

    /*
     * methods
     */

    public static RecipientType getType(int value) {

        for (RecipientType recipientType : RecipientType.values()) {

            if (recipientType.mValue == value)
                return recipientType;
        }
        return null;
    }
}
