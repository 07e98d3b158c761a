/*
 * Maps numeric producer type codes to constants: 0 to STAFF, 1 to DEPARTMENT. getType scans all
 * values and returns null for any other code.
 */
package app.document;

public enum ProducerType {
    STAFF(0),
    DEPARTMENT(1);

    private final int mValue;

    /*
     * constructor
     */

    ProducerType(int value) {

        mValue = value;
    }

    /*
     * methods
     */

    public static ProducerType getType(int value) {

        for (ProducerType producerType : ProducerType.values()) {

            if (producerType.mValue == value)
                return producerType;
        }
        return null;
    }
}
