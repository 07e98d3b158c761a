package com.jaltetec.didgah.ddm.refactore.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import u4.IdRes;

/**
 * type 0 opens ConditionEditFragment for a new condition. Any other type opens
 * GroupConditionFragment for a new nested group. Both get the current fragment's group as parent.
 */
public final class ConditionNavigationListener implements View.OnClickListener {
    public final GroupConditionFragment fragment;
    public final int type;

    public ConditionNavigationListener(GroupConditionFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:
                if (fragment.u() != null) {
                    FragmentManager fragmentManager = fragment.u().i();
                    androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);

                    int containerId = IdRes.activity_ddm_search__fragment_container;
                    ConditionGroup conditionGroup = fragment.conditionGroup;

                    Fragment conditionFragment = new ConditionEditFragment();
                    Bundle bundle = new Bundle();
                    // A null condition makes the edit screen create a new condition and add it to
                    // the parent group.
                    bundle.putSerializable("key_condition", null);
                    bundle.putSerializable("key_parent_condition_group", conditionGroup);
                    conditionFragment.g0(bundle);
                    fragmentTransaction.h(containerId, conditionFragment, null);

                    fragmentTransaction.c();
                    fragmentTransaction.e(false);
                }
                break;
            default:
                if (fragment.u() != null) {
                    FragmentManager fragmentManager = fragment.u().i();
                    androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);

                    int containerId = IdRes.activity_ddm_search__fragment_container;
                    ConditionGroup conditionGroup = fragment.conditionGroup;

                    // null where ConditionItemClickListener passes an existing group.
                    Fragment conditionGroupFragment = GroupConditionFragment.newInstance(null, conditionGroup);
                    fragmentTransaction.h(containerId, conditionGroupFragment, null);

                    fragmentTransaction.c();
                    fragmentTransaction.e(false);
                }
                break;
        }

    }
}
