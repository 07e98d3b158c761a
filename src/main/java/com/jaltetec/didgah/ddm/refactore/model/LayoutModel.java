/*
 * Plain data holder; Items holds the layout's fields, and Type is compared with
 * definition.LayoutType codes.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import java.util.List;

/**
 * A layout (form page) of a data model. Type is a definition.LayoutType code; rows of a grid open
 * in DefineLayoutGuid when it is set.
 */
public class LayoutModel {
    public String Guid;
    public String Label;
    public int Type;
    public String DefineLayoutGuid;
    public List<LayoutItemModel> Items;
}
