/*
 * A field-only holder; both lists stay null until a caller assigns them.
 */
package datamodel;

import java.util.ArrayList;

/**
 * A data model with its own columns and its links to other data models.
 */
public class DataModel
{
    public String guid;
    public ArrayList<Column> columns;
    public ArrayList<DataModelLink> links;
}
