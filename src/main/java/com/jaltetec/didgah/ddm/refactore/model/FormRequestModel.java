/*
 * Request body whose two fields are set once through the constructor; nothing shown here changes
 * them later.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * Body of the form request: the layout to show and the record to fill it with.
 */
public class FormRequestModel {
    public String LayoutGuid;
    public String PrimaryKey;

    public FormRequestModel(String layoutGuid, String primaryKey) {
        this.LayoutGuid = layoutGuid;
        this.PrimaryKey = primaryKey;
    }
}
