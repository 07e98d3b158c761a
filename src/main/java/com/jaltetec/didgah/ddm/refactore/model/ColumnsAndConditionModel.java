/*
 * Plain data holder; ConditionsTypes holds server condition codes that ConditionType.get turns
 * into constants.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * The condition types the server allows for one column type.
 */
public class ColumnsAndConditionModel
{
    public int ColumnType;
    public int[] ConditionsTypes;
}
