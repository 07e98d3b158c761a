package com.jaltetec.didgah.ddm.refactore.search;

import androidx.lifecycle.t0_2;

/**
 * Keeps the nested group under edit across view re-creation; it is null until first set.
 */
public class GroupConditionViewModel extends t0_2
{
    public ConditionGroup conditionGroup;
}
