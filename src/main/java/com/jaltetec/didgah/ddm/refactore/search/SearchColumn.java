/*
 * A searchable column: its display name, the column definition, and the table guid and link path
 * that ConditionModel needs. toString returns the name, so adapters that call toString show it. It
 * is Serializable so it can be serialized along with the Condition that holds it. Equality goes by
 * column guid alone, e.g. one column reached through two different links compares equal even
 * though parentPath differs.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.text.TextUtils;

import datamodel.Column;

import java.io.Serializable;

public final class SearchColumn implements Serializable
{
    public final String name;
    public final Column column;
    public final String tableGuid;
    public final String parentPath;

    public SearchColumn(String name, Column column, String tableGuid, String parentPath)
    {
        this.name = name;
        this.column = column;
        this.tableGuid = tableGuid;
        this.parentPath = parentPath;
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * A constant hash keeps equal items hash-equal, since equals looks only at the column guid.
     */
    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || SearchColumn.class != obj.getClass())
        {
            return false;
        }
        SearchColumn other = (SearchColumn) obj;
        // Items compare by column guid alone. An item with a null column equals only itself.
        return column != null && other.column != null && TextUtils.equals(column.guid, other.column.guid);
    }
}
