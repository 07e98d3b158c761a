package com.jaltetec.didgah.ddm.refactore.search;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra in the activity result.
 */
public final class DataModelSearchResult implements Serializable
{
    public String guid;
    public ConditionGroup conditionGroup;
}
