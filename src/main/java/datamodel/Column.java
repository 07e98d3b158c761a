/*
 * A field-only holder; guid, title and type start null and are set by whoever builds the column.
 */
package datamodel;

import java.io.Serializable;

/**
 * One column of a data model. Serializable because it travels inside search conditions in Intent
 * extras and fragment arguments.
 */
public class Column implements Serializable
{
    public String guid;
    public String title;
    public ColumnType type;
}
