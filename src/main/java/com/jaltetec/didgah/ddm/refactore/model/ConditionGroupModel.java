/*
 * Plain data holder; Conditions and ConditionGroups are raw Lists, so their element types are not
 * checked when compiling.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import java.util.List;

/**
 * A condition group as sent to the server. Type is 1 for AND and 2 for OR.
 */
public class ConditionGroupModel
{
    public List Conditions;
    public List ConditionGroups;
    public int Type;
}
