/*
 * Writes the choice of the AND/OR radio group into the group shown by the given
 * GroupConditionFragment; getDescription and toModel later read that choice.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.widget.RadioGroup;

import com.jaltetec.didgah.edms.R;

public final class OperationTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final GroupConditionFragment fragment;

    public OperationTypeChangeListener(GroupConditionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the AND button, including another button, selects OR.
        fragment.currentConditionGroup.operationType =
                checkedId == R.id.fragment_condition_group__radio_button_and ?
                        SearchOperationType.AND : SearchOperationType.OR;

    }
}
