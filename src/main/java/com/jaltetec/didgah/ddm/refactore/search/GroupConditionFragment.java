/*
 * Lets the user edit one condition group of a search: an AND/OR choice, a list of its conditions
 * followed by its nested groups, and buttons to add either kind. The root group lives in the
 * activity-scoped SearchViewModel, while a nested group is kept in this fragment's own
 * GroupConditionViewModel and is linked to the parent group passed in the arguments. onCreateView
 * sets both group fields that the menu and view callbacks read. Confirming from the menu either
 * appends a nested group to its parent and goes back, or, at the root, returns the group with the
 * data model guid and finishes the activity.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.common.ui.MultiTargetHandler;
import com.jaltetec.didgah.ddm.R;
import util.ViewUtils;
import ui.SnackbarHelper;

import java.util.ArrayList;

public class GroupConditionFragment extends Fragment
{
    public Button conditionButton;
    public Button groupConditionButton;
    public RecyclerView recyclerView;
    public RadioGroup operationRadioGroup;

    /**
     * May be null when the shared root group is unset; the view then gets no adapter, radio
     * listener or button listeners.
     */
    public ConditionGroup currentConditionGroup;
    /**
     * Null marks the root screen, and it decides the menu title, the toolbar title and what
     * confirming does.
     */
    public ConditionGroup parentConditionGroup;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Passing a null parent opens the root screen, where the conditionGroup argument is ignored
     * and the shared root group is edited instead.
     */
    public static GroupConditionFragment newInstance(ConditionGroup conditionGroup, ConditionGroup parentConditionGroup)
    {
        GroupConditionFragment groupConditionFragment = new GroupConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_condition_group", conditionGroup);
        bundle.putSerializable("key_parent_condition_group", parentConditionGroup);
        groupConditionFragment.setArguments(bundle);
        return groupConditionFragment;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, @SuppressWarnings("NullableProblems") MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_group_condition, menu);

        MenuItem menuItemAddConditionGroup = menu.findItem(R.id.menu_fragment_group_condition_item_add_group_condition);
        // The same menu item gets one of two titles: one for confirming a nested group, one for
        // the root.
        menuItemAddConditionGroup.setTitle(parentConditionGroup != null ? R.string.fragment_group_condition__menu_item_add_group_condition__title : R.string.fragment_group_condition__menu_item_add_group_condition__title_root);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_fragment_group_condition_item_add_group_condition)
        {
            if (getActivity() == null)
            {
                return true;
            }

            // An empty group cannot be confirmed. The snackbar is skipped when getView() is null, but the
            // menu click is still consumed.
            if (currentConditionGroup != null && ViewUtils.isEmpty(currentConditionGroup.conditions) && ViewUtils.isEmpty(currentConditionGroup.conditionGroups))
            {
                // Shows an error when the group has neither conditions nor condition groups.
                if (getView() != null)
                    SnackbarHelper.make(R.string.fragment_condition_group__error_empty_condition, getView()).show();
                return true;
            }

            // Nested screen: the group is linked into the parent's list, and then the activity
            // goes back to the parent's screen.
            if (parentConditionGroup != null)
            {
                // update description and add group condition to the parent group.
                if (currentConditionGroup != null)
                {
                    FragmentActivity activity = getActivity();
                    String description;
                    // A group with no operation type gets an empty description instead of one
                    // built by ConditionGroup.getDescription.
                    if (currentConditionGroup.operationType != null)
                    {
                        description = ConditionGroup.getDescription(activity, currentConditionGroup);
                    }
                    else
                    {
                        description = "";
                    }
                    currentConditionGroup.description = description;
                    // The parent may have no list yet when this is its first nested group.
                    if (parentConditionGroup.conditionGroups == null)
                    {
                        parentConditionGroup.conditionGroups = new ArrayList<>();
                    }
                    // The contains check stops a group that is confirmed again after editing, and
                    // so is already in the parent's list, from being added a second time.
                    if ((!ViewUtils.isEmpty(currentConditionGroup.conditions) || !ViewUtils.isEmpty(currentConditionGroup.conditionGroups)) && !parentConditionGroup.conditionGroups.contains(currentConditionGroup))
                    {
                        parentConditionGroup.conditionGroups.add(currentConditionGroup);
                    }
                }
                // Goes back even when currentConditionGroup is null, in which case nothing is
                // added to the parent.
                getActivity().onBackPressed();
            }
            else
            {
                // update description and close activity.
                if (currentConditionGroup != null)
                {
                    FragmentActivity activity = getActivity();
                    String description;
                    if (currentConditionGroup.operationType != null)
                    {
                        description = ConditionGroup.getDescription(activity, currentConditionGroup);
                    }
                    else
                    {
                        description = "";
                    }
                    currentConditionGroup.description = description;
                }
                // Root screen: the guid comes from the intent that started the activity, not from
                // the fragment arguments.
                String guid = getActivity().getIntent().getStringExtra("key_data_model_guid");

                // Without a guid no result is set before finishing, so the caller receives no
                // DataModelSearchResult.
                if (!TextUtils.isEmpty(guid))
                {
                    Activity activity = getActivity();
                    Intent intent = new Intent();
                    DataModelSearchResult dataModelSearchResult = new DataModelSearchResult();
                    dataModelSearchResult.guid = guid;
                    // The result holds the same root group object that the shared view model
                    // holds.
                    dataModelSearchResult.conditionGroup = currentConditionGroup;
                    activity.setResult(Activity.RESULT_OK, intent.putExtra("key_data_model_search", dataModelSearchResult));
                }

                getActivity().finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Scoped to the activity, so every fragment in it shares one root group and one set of
        // column conditions.
        SearchViewModel searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        // Scoped to this fragment, so the nested group it keeps outlives a configuration change
        // that recreates the view.
        GroupConditionViewModel groupConditionViewModel = new ViewModelProvider(this).get(GroupConditionViewModel.class);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            parentConditionGroup = (ConditionGroup) arguments.getSerializable("key_parent_condition_group");
            if (parentConditionGroup == null)
            {
                currentConditionGroup = searchViewModel.rootConditionGroup;
            }
            else
            {
                ConditionGroup newConditionGroup = (ConditionGroup) arguments.getSerializable("key_condition_group");
                // The argument is read only the first time; after that the view model's group
                // wins, keeping edits made since. A new empty group is made when no group argument
                // was given.
                if (groupConditionViewModel.conditionGroup == null)
                {
                    groupConditionViewModel.conditionGroup = newConditionGroup != null ? newConditionGroup : new ConditionGroup();
                }
                currentConditionGroup = groupConditionViewModel.conditionGroup;
            }
        }
        else
        {
            currentConditionGroup = searchViewModel.rootConditionGroup;
        }
        return inflater.inflate(R.layout.fragment_group_condition, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        operationRadioGroup = view.findViewById(R.id.fragment_condition_group__radio_group_operation);
        recyclerView = view.findViewById(R.id.fragment_condition_group__recycler_view_conditions);
        conditionButton = view.findViewById(R.id.fragment_condition_group__button_add_condition);
        groupConditionButton = view.findViewById(R.id.fragment_condition_group__button_add_condition_group);

        // Updates toolbar title.
        requireActivity().setTitle(parentConditionGroup != null ? R.string.fragment_condition_group__title_add_condition_group : R.string.fragment_condition_group__title_root);

        if (getActivity() == null)
        {
            return;
        }

        if (currentConditionGroup != null)
        {
            // Sets operationRadioGroup checked button from operationType.
            if (currentConditionGroup.operationType != null)
            {
                // With a null operationType, no radio button is checked.
                switch (currentConditionGroup.operationType)
                {
                    case AND:
                        operationRadioGroup.check(R.id.fragment_condition_group__radio_button_and);
                        break;
                    case OR:
                        operationRadioGroup.check(R.id.fragment_condition_group__radio_button_or);
                        break;
                }
            }

            // Set after the initial check, so restoring the stored operation does not go through
            // the listener.
            operationRadioGroup.setOnCheckedChangeListener(new OperationTypeChangeListener(this));
            // Conditions first, then nested condition groups.
            ArrayList children = new ArrayList<>();
            if (!ViewUtils.isEmpty(currentConditionGroup.conditions))
            {
                children.addAll(currentConditionGroup.conditions);
            }
            if (!ViewUtils.isEmpty(currentConditionGroup.conditionGroups))
            {
                children.addAll(currentConditionGroup.conditionGroups);
            }
            // The adapter gets the combined children list together with the group itself, and the
            // handler carries this fragment.
            recyclerView.setAdapter(new SearchConditionAdapter(children, currentConditionGroup, new MultiTargetHandler(1, GroupConditionFragment.this), 0));
            // Both buttons use one listener type, told apart only by the int argument: 0 for the
            // add-condition button, 1 for the add-group button.
            conditionButton.setOnClickListener(new ConditionNavigationListener(GroupConditionFragment.this, 0));
            groupConditionButton.setOnClickListener(new ConditionNavigationListener(GroupConditionFragment.this, 1));
        }

        // Runs even when currentConditionGroup is null, which disables every operation button.
        updateOperationRadioButtons();
    }

    /**
     * Enables the AND/OR buttons only when the group has at least two children, counting
     * conditions and nested groups together.
     */
    public final void updateOperationRadioButtons()
    {
        boolean enable = false;
        if (currentConditionGroup != null)
        {
            int count = 0;
            if (currentConditionGroup.conditions != null)
            {
                count = count + currentConditionGroup.conditions.size();
            }
            if (currentConditionGroup.conditionGroups != null)
            {
                count = count + currentConditionGroup.conditionGroups.size();
            }
            // For example, one condition and one nested group give 2 and enable the buttons, while
            // a single condition gives 1 and leaves them disabled.
            if (count >= 2)
            {
                enable = true;
            }
        }
        // Toggles every child view of the radio group, so any non-button child is enabled or
        // disabled as well.
        for (int i = 0; i < operationRadioGroup.getChildCount(); i++)
        {
            operationRadioGroup.getChildAt(i).setEnabled(enable);
        }
    }
}
