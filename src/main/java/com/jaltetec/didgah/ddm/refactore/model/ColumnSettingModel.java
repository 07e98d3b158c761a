/*
 * Plain data holder; Scale and Precision start at -1, which stays when nothing sets them.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * Number settings of a decimal column: Precision digits in all, Scale of them after the point.
 */
public class ColumnSettingModel {
    public String Key;
    public int Scale = -1;
    public int Precision = -1;
}
