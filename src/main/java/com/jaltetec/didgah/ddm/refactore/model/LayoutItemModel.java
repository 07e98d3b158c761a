/*
 * Plain data holder for one layout field. The grid and relation fields matter only for the widget
 * kinds that use them, and Options lists the choices of a selection field.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import java.util.List;

/**
 * One field of a layout as the server defines it. Key is the column its value is stored under;
 * DisplayType the server-side name of its widget. SubLayoutGuid and Columns describe a grid,
 * DataModelGuid, ReferenceTypeGuid and Cardinality a relation (file) field.
 */
public class LayoutItemModel {
    public String Guid;
    public String Key;
    public String Title;
    public String HeaderText;
    public String HelpText;
    public String Description;
    public String DisplayType;
    public boolean Required;
    public String SubLayoutGuid;
    public List<String> Columns;
    /**
     * An int, so it reads 0 whenever nothing sets it.
     */
    public int Cardinality;
    public List<OptionModel> Options;
    public String DataModelGuid;
    public String ReferenceTypeGuid;
}
