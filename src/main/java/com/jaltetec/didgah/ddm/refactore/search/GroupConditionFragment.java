package com.jaltetec.didgah.ddm.refactore.search;

import a7.a1_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.r0_2;
import androidx.fragment.app.x_2;
import androidx.lifecycle.q0_2;
import androidx.lifecycle.v0_2;
import androidx.lifecycle.w0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.MultiTargetHandler;
import com.jaltetec.didgah.ddm.R;
import common.ViewUtils;
import ui.SnackbarHelper;

import java.util.ArrayList;

/**
 * Edits one ConditionGroup. With no parent it edits the root group held by the activity's
 * SearchViewModel; otherwise it edits a nested group that is added to its parent on confirm.
 */
public class GroupConditionFragment extends x_2
{
    public Button conditionButton;
    public Button groupConditionButton;
    public RecyclerView recyclerView;
    public RadioGroup operationRadioGroup;

    public ConditionGroup currentConditionGroup;
    public ConditionGroup parentConditionGroup;

    @Override
    public final void L(Bundle savedInstanceState)
    {
        super.L(savedInstanceState);

        h0();
    }

    /**
     * A null parent marks the root screen, which changes the menu title, the toolbar title and
     * what confirming does.
     */
    public static GroupConditionFragment newInstance(ConditionGroup conditionGroup, ConditionGroup parentConditionGroup)
    {
        GroupConditionFragment groupConditionFragment = new GroupConditionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_condition_group", conditionGroup);
        bundle.putSerializable("key_parent_condition_group", parentConditionGroup);
        groupConditionFragment.g0(bundle);
        return groupConditionFragment;
    }

    @Override
    public final void M(Menu menu, @SuppressWarnings("NullableProblems") MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_group_condition, menu);

        MenuItem menuItemAddConditionGroup = menu.findItem(R.id.menu_fragment_group_condition_item_add_group_condition);
        menuItemAddConditionGroup.setTitle(parentConditionGroup != null ? R.string.fragment_group_condition__menu_item_add_group_condition__title : R.string.fragment_group_condition__menu_item_add_group_condition__title_root);
    }

    @Override
    public final boolean S(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_fragment_group_condition_item_add_group_condition)
        {
            if (u() == null)
            {
                return true;
            }

            // An empty group cannot be confirmed. The snackbar is skipped when U is null, but the
            // menu click is still consumed.
            if (currentConditionGroup != null && ViewUtils.isEmpty(currentConditionGroup.conditions) && ViewUtils.isEmpty(currentConditionGroup.conditionGroups))
            {
                // Shows an error when the group has neither conditions nor condition groups.
                if (U != null)
                    SnackbarHelper.make(R.string.fragment_condition_group__error_empty_condition, U).show();
                return true;
            }

            if (parentConditionGroup != null)
            {
                // update description and add group condition to the parent group.
                if (currentConditionGroup != null)
                {
                    FragmentActivity activity = u();
                    String description;
                    // A group with no operation type gets an empty description instead of a
                    // generated one.
                    if (currentConditionGroup.operationType != null)
                    {
                        description = ConditionGroup.getDescription(activity, currentConditionGroup);
                    }
                    else
                    {
                        description = "";
                    }
                    currentConditionGroup.description = description;
                    if (parentConditionGroup.conditionGroups == null)
                    {
                        parentConditionGroup.conditionGroups = new ArrayList<>();
                    }
                    // Only a non-empty group is attached. The contains() check, which goes by
                    // ConditionGroup.equals, keeps a group already in the parent from being added
                    // twice when it is confirmed again.
                    if ((!ViewUtils.isEmpty(currentConditionGroup.conditions) || !ViewUtils.isEmpty(currentConditionGroup.conditionGroups)) && !parentConditionGroup.conditionGroups.contains(currentConditionGroup))
                    {
                        parentConditionGroup.conditionGroups.add(currentConditionGroup);
                    }
                }
                // Goes back only after the parent's list has been updated, so the parent screen
                // sees the new group.
                u().onBackPressed();
            }
            else
            {
                // update description and close activity.
                if (currentConditionGroup != null)
                {
                    FragmentActivity activity = u();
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
                // On the root screen, RESULT_OK is set only when the launching intent carried a
                // data model guid; without one the activity finishes with no result.
                String guid = u().getIntent().getStringExtra("key_data_model_guid");

                if (!TextUtils.isEmpty(guid))
                {
                    Activity activity = u();
                    Intent intent = new Intent();
                    DataModelSearchResult dataModelSearchResult = new DataModelSearchResult();
                    dataModelSearchResult.guid = guid;
                    dataModelSearchResult.conditionGroup = currentConditionGroup;
                    // The result pairs the guid with the root group so the caller knows which data
                    // model the conditions belong to.
                    activity.setResult(Activity.RESULT_OK, intent.putExtra("key_data_model_search", dataModelSearchResult));
                }

                u().finish();
            }
            return true;
        }
        return false;
    }

    @Override
    public final View N(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // SearchViewModel comes from the activity's store, so every group screen in this activity
        // shares the same root group.
        ComponentActivity activity = c0();
        w0_2 activityStore = activity.p();
        v0_2 activityFactory = activity.f();
        y1.c_2 activityExtras = activity.l();
        a1_2 activityProvider = new a1_2(activityStore, activityFactory, activityExtras);
        la.e_2 searchViewModelClass = la.q_2.a(SearchViewModel.class);
        String searchViewModelName = searchViewModelClass.b();
        if (searchViewModelName == null)
        {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key uses ViewModelProvider's default key format, so this returns the same instance
        // as a plain provider get() for this class.
        SearchViewModel searchViewModel = (SearchViewModel) activityProvider.q(searchViewModelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(searchViewModelName));

        // GroupConditionViewModel is scoped to this fragment, so the nested group being edited
        // outlives view re-creation.
        w0_2 fragmentStore = p();
        if (F == null)
        {
            throw new IllegalStateException("Can't access ViewModels from detached fragment");
        }
        if (f0 == null)
        {
            // Walks the context wrappers to find the Application instance.
            Context applicationContext = d0().getApplicationContext();
            Application application;
            // Unwraps the ContextWrapper chain until an Application is found. A context that is
            // not a ContextWrapper ends the search with null, which only triggers a debug log.
            while (true)
            {
                if (!(applicationContext instanceof ContextWrapper))
                {
                    application = null;
                    break;
                }
                if (applicationContext instanceof Application)
                {
                    application = (Application) applicationContext;
                    break;
                }
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
            if (application == null && r0_2.G(3))
            {
                Log.d("FragmentManager",
                        "Could not find Application instance from Context " + d0().getApplicationContext()
                        + ", you will need CreationExtras to use AndroidViewModel with the default ViewModelProvider.Factory");
            }
            f0 = new q0_2(application, this, t);
        }
        q0_2 fragmentFactory = f0;
        y1.c_2 fragmentExtras = l();
        a1_2 fragmentProvider = new a1_2(fragmentStore, fragmentFactory, fragmentExtras);
        la.e_2 groupConditionViewModelClass = la.q_2.a(GroupConditionViewModel.class);
        String groupConditionViewModelName = groupConditionViewModelClass.b();
        if (groupConditionViewModelName == null)
        {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        GroupConditionViewModel groupConditionViewModel = (GroupConditionViewModel) fragmentProvider.q(groupConditionViewModelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(groupConditionViewModelName));

        Bundle arguments = t;
        if (arguments != null)
        {
            parentConditionGroup = (ConditionGroup) arguments.getSerializable("key_parent_condition_group");
            if (parentConditionGroup == null)
            {
                currentConditionGroup = searchViewModel.rootConditionGroup;
            }
            else
            {
                ConditionGroup newConditionGroup = (ConditionGroup) t.getSerializable("key_condition_group");
                // The view model keeps its group once set, so the argument is used only the first
                // time. A missing argument starts a new empty group.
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
    public final void Y(View view, Bundle savedInstanceState)
    {
        operationRadioGroup = view.findViewById(R.id.fragment_condition_group__radio_group_operation);
        recyclerView = view.findViewById(R.id.fragment_condition_group__recycler_view_conditions);
        conditionButton = view.findViewById(R.id.fragment_condition_group__button_add_condition);
        groupConditionButton = view.findViewById(R.id.fragment_condition_group__button_add_condition_group);

        // Updates toolbar title.
        c0().setTitle(parentConditionGroup != null ? R.string.fragment_condition_group__title_add_condition_group : R.string.fragment_condition_group__title_root);

        if (u() == null)
        {
            return;
        }

        if (currentConditionGroup != null)
        {
            // Sets operationRadioGroup checked button from operationType.
            switch (currentConditionGroup.operationType)
            {
                case AND:
                    operationRadioGroup.check(R.id.fragment_condition_group__radio_button_and);
                    break;
                case OR:
                    operationRadioGroup.check(R.id.fragment_condition_group__radio_button_or);
                    break;
            }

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
            recyclerView.setAdapter(new SearchConditionAdapter(children, currentConditionGroup, new MultiTargetHandler(1, GroupConditionFragment.this), 0));
            conditionButton.setOnClickListener(new ConditionNavigationListener(GroupConditionFragment.this, 0));
            groupConditionButton.setOnClickListener(new ConditionNavigationListener(GroupConditionFragment.this, 1));
        }

        // Runs even when there is no current group, and then leaves every operation button
        // disabled.
        updateOperationRadioButtons();
    }

    /**
     * The AND/OR choice only matters with two or more children. For example, 1 condition plus 1
     * nested group gives 2 and enables the buttons, while a single condition leaves them disabled.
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
            if (count >= 2)
            {
                enable = true;
            }
        }
        // Every child of the radio group is toggled, not only radio buttons.
        for (int i = 0; i < operationRadioGroup.getChildCount(); i++)
        {
            operationRadioGroup.getChildAt(i).setEnabled(enable);
        }
    }
}
