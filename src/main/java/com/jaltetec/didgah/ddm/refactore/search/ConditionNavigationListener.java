/*
 * Handles the two add buttons of a GroupConditionFragment for the group it currently shows. Type 0
 * opens ConditionEditFragment with no condition, so its add action creates one and appends it to
 * that group; any other type opens GroupConditionFragment with no group and the current group as
 * parent. Both replace the search container and go on the back stack, so back returns to the group
 * screen. Nothing happens when the fragment has no activity.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltetec.didgah.edms.R;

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
                if (fragment.getActivity() != null) {
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    int containerId = R.id.activity_ddm_search__fragment_container;
                    ConditionGroup conditionGroup = fragment.currentConditionGroup;

                    Fragment conditionFragment = new ConditionEditFragment();
                    Bundle bundle = new Bundle();
                    // A null condition puts the editor into create mode, where the new condition
                    // is added to the group passed next.
                    bundle.putSerializable("key_condition", null);
                    bundle.putSerializable("key_parent_condition_group", conditionGroup);
                    conditionFragment.setArguments(bundle);
                    fragmentTransaction.replace(containerId, conditionFragment, null);

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            default:
                if (fragment.getActivity() != null) {
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    int containerId = R.id.activity_ddm_search__fragment_container;
                    ConditionGroup conditionGroup = fragment.currentConditionGroup;

                    // No group is passed, only the current group as parent.
                    Fragment conditionGroupFragment = GroupConditionFragment.newInstance(null, conditionGroup);
                    fragmentTransaction.replace(containerId, conditionGroupFragment, null);

                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
        }

    }
}
