/*
 * Shares the root condition group and the lookup from column type to condition types across the
 * activity's fragments.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import androidx.lifecycle.ViewModel;

import datamodel.ColumnType;

public class SearchViewModel extends ViewModel
{
    public ConditionGroup rootConditionGroup;
    public SearchColumnCollector columnConditions;

    /**
     * Returns an empty array instead of null when the collector, the column type or its map entry
     * is missing.
     */
    public final ConditionType[] getConditionTypes(ColumnType columnType)
    {
        if (columnConditions != null)
        {
            if (columnType == null)
                return new ConditionType[0];

            ConditionType[] types = columnConditions.conditionTypesByColumn.get(columnType);
            return types != null ? types : new ConditionType[0];
        }
        else
        {
            return new ConditionType[0];
        }
    }
}
