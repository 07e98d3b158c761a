/*
 * Keeps a nested condition group across recreation of its fragment.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import androidx.lifecycle.ViewModel;

public class GroupConditionViewModel extends ViewModel
{
    public ConditionGroup conditionGroup;
}
