/*
 * Maps the server numbers 1 to 6 onto column types, in both directions.
 */
package datamodel;

import exceptions.InvalidValueException;

/**
 * Data type of a data model column. value is the number the server uses for it.
 */
public enum ColumnType
{
    INTEGER(1),
    BIG_INTEGER(2),
    BOOLEAN(3),
    DATE_TIME(4),
    DECIMAL(5),
    STRING(6);

    public final int value;

    ColumnType(int value)
    {
        this.value = value;
    }

    /**
     * Throws for a number no constant has.
     */
    public static ColumnType get(int value) throws InvalidValueException
    {
        // Linear scan over the six constants: get(4) returns DATE_TIME, while get(0) or get(7)
        // reaches the throw, for example with the message ColumnType: 7.
        for (ColumnType item : values())
        {
            if (item.value == value)
            {
                return item;
            }
        }

        throw new InvalidValueException("ColumnType: " + value);
    }
}
