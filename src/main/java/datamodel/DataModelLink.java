/*
 * A field-only holder of a link's guid, target guid and title.
 */
package datamodel;

/**
 * A link from one data model to another; targetGuid is the guid of the linked model.
 */
public class DataModelLink
{
    public String guid;
    public String targetGuid;
    public String title;
}
