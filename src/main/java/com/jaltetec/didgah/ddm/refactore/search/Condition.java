/*
 * A single search condition that holds its column, comparison and value, builds a one-line
 * description from them and turns into a ConditionModel for the request.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.content.Context;

import com.jaltetec.didgah.ddm.refactore.model.ConditionModel;
import com.jaltetec.didgah.edms.R;

import util.Exchangeable;

/**
 * One comparison of a column with a value. value holds an Integer, Long, Boolean, Double or
 * String; a date-time is kept as its server string.
 */
public final class Condition extends SearchItem implements Exchangeable {

    public SearchColumn searchColumn;
    public ConditionType conditionType;
    public Object value;

    /**
     * Column name, condition type title and value, e.g. "Amount greater than 12".
     */
    public final void updateDescription(Context context) {
        // Booleans show the on or off text; other values use String.valueOf, so a null value shows
        // as "null".
        String valueText;
        if (value instanceof Boolean)
            valueText = context.getString((Boolean) value ? R.string.fragment_condition__boolean_on : R.string.fragment_condition__boolean_off);
        else
            valueText = String.valueOf(value);

        // searchColumn and conditionType must be set before this call, or a NullPointerException
        // follows. The result is stored in the inherited description field, not returned.
        description = searchColumn.name + " " + context.getString(conditionType.titleResourceId) + " " + valueText;
    }

    @Override
    public final Object exchange(Object... args) {
        // Table guid and parent path come from the SearchColumn, so the server can find columns
        // that were reached through links.
        ConditionModel conditionModel = new ConditionModel();
        conditionModel.ColumnGuid = searchColumn.column.guid;
        conditionModel.TableGuid = searchColumn.tableGuid;
        conditionModel.ParentPath = searchColumn.parentPath;
        conditionModel.ConditionType = conditionType.value;
        conditionModel.Value = value;
        return conditionModel;
    }
}
