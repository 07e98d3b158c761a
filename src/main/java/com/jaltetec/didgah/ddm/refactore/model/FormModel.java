/*
 * Plain data holder for the form answer; MainLayoutGuid names the main entry of Layouts, and
 * ColumnSettings holds one entry per decimal column, matched by Key.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The form answer: every layout the form may open (the main one and its sub-layouts), the record,
 * and the number settings of its decimal columns.
 */
public class FormModel {
    public String MainLayoutGuid;
    public ArrayList<LayoutModel> Layouts;
    public RowModel Row;
    public List<ColumnSettingModel> ColumnSettings;
}
