package com.jaltetec.didgah.ddm.refactore.search;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra in the activity result.
 */
public final class DataModelSearchResult implements Serializable
{
    public String guid;
    public ConditionGroup conditionGroup;

    public DataModelSearchResult()
    {
    }

    /**
     * A copy whose condition group is copied too, so editing it leaves the source as it was.
     */
    public DataModelSearchResult(DataModelSearchResult source)
    {
        this.guid = source.guid;
        if (source.conditionGroup != null)
            this.conditionGroup = new ConditionGroup(source.conditionGroup);
    }
}
