/*
 * Drives DdmSearchActivity for one data model and reads back what it builds. open signs in, starts
 * the activity with the model guid and an optional current search, and waits for the root
 * GroupConditionFragment. click and menu act and then let pending work run; condition fills in and
 * submits a ConditionEditFragment; rows lays the condition list out so its rows exist; and
 * assertMessage waits for a text to appear anywhere in the window. Results are read from
 * activity.searchState and from the result intent's DataModelSearchResult and its toModel request
 * model.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.ddm.R;
import com.jaltetec.didgah.ddm.refactore.model.ConditionGroupModel;
import com.jaltetec.didgah.ddm.refactore.model.ConditionModel;
import com.jaltetec.didgah.edms.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DDM search screen, from its start intent to the search it returns. */
@RunWith(RobolectricTestRunner.class)
public class DdmSearchActivityTest {
    /**
     * Guid of the opened model; it is also expected back as result.guid and as the TableGuid of
     * conditions on the model's own columns.
     */
    private static final String CONTRACT = "70876636-52e6-52e5-a7cc-f846969fdff0";

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by open and reassigned by the second build in the first test; the helpers always use the
     * latest one.
     */
    private DdmSearchActivity activity;

    private DdmSearchActivity open(DataModelSearchResult current) {
        standIn.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DdmSearchActivity.class)
                .putExtra("key_data_model_guid", CONTRACT).putExtra("key_data_model_search", current);
        activity = Robolectric.buildActivity(DdmSearchActivity.class, intent).setup().get();
        // Returns only once the container holds a GroupConditionFragment, so callers can cast
        // current() to it.
        StandIn.waitFor(() -> current() instanceof GroupConditionFragment);
        return activity;
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_ddm_search__fragment_container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        StandIn.waitFor(() -> true);
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        StandIn.waitFor(() -> true);
    }

    /** Fills the open condition screen: column by name, condition type index, value text; then adds. */
    private void condition(String column, int type, String value) {
        ConditionEditFragment edit = (ConditionEditFragment) current();
        // There is no break, so the last column whose label matches wins, and an unmatched name
        // leaves the selection unchanged without failing.
        for (int i = 0; i < edit.columnsSpinner.getCount(); i++) {
            if (edit.columnsSpinner.getItemAtPosition(i).toString().equals(column)) {
                edit.columnsSpinner.setSelection(i);
            }
        }
        // Waits for the type spinner's adapter after the column change, before a type is picked by
        // index.
        StandIn.waitFor(() -> edit.conditionTypesSpinner.getAdapter() != null);
        edit.conditionTypesSpinner.setSelection(type);
        StandIn.waitFor(() -> true);
        // Null leaves the value field untouched, as for the boolean Signed column.
        if (value != null) edit.valueEditText.setText(value);
        // The add menu both validates and submits; when a value is rejected the edit screen stays
        // open, so condition can be called on it again.
        menu(R.id.menu_fragment_condition_item_add_condition);
    }

    private RecyclerView rows() {
        RecyclerView list = ((GroupConditionFragment) current()).recyclerView;
        // The list is measured 1000 wide and at most 4000 high, then laid out so row views are
        // created; getChildAt then counts only the rows that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private String rowText(int position) {
        // position is a child index, which matches the adapter position only while every row fits.
        return ((TextView) rows().getChildAt(position).findViewById(R.id.list_item_ddm_search_condition__text_view_description)).getText().toString();
    }

    private boolean andOrEnabled() {
        // Only the And button is read, and the tests treat it as standing for the whole And/Or
        // choice.
        return activity.findViewById(R.id.fragment_condition_group__radio_button_and).isEnabled();
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text exactly, searching depth-first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private void assertMessage(int resId) {
        String text = activity.getString(resId);
        StandIn.waitFor(() -> shows(activity.getWindow().getDecorView(), text));
    }

    @Test
    public void opensWithTheModelAndCurrentSearchAndLoadsTheColumns() {
        DataModelSearchResult current = new DataModelSearchResult();
        current.guid = CONTRACT;
        current.conditionGroup = new ConditionGroup();
        current.conditionGroup.operationType = SearchOperationType.OR;
        open(current);

        assertFalse(activity.loadingView.isShown());
        // The current search's operation type is carried into the root group of the search state.
        assertEquals(current.conditionGroup.operationType, activity.searchState.rootConditionGroup.operationType);
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.fragment_condition_group__radio_button_or)).isChecked());
        // The main model's columns and those reached through its links.
        StringBuilder names = new StringBuilder();
        // Each name is followed by '|', so the checks below match whole names ending there; the
        // joined list serves as the failure message.
        for (SearchColumn item : activity.searchState.columnConditions.searchItems) names.append(item.name).append('|');
        assertTrue(names.toString(), names.toString().contains("Duration Months|"));
        assertTrue(names.toString(), names.toString().contains("Unit Price|"));
        // INTEGER columns offer six condition types.
        assertEquals(6, activity.searchState.getConditionTypes(datamodel.ColumnType.INTEGER).length);

        // A current search whose group has no operation type opens with neither button checked.
        current.conditionGroup.operationType = null;
        // Built directly rather than through open, which would sign in again; only the operation
        // type differs from the first build.
        activity = Robolectric.buildActivity(DdmSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), DdmSearchActivity.class)
                .putExtra("key_data_model_guid", CONTRACT).putExtra("key_data_model_search", current)).setup().get();
        StandIn.waitFor(() -> current() instanceof GroupConditionFragment);
        // NO_ID means neither And nor Or is checked.
        assertEquals(View.NO_ID, ((RadioGroup) activity.findViewById(R.id.fragment_condition_group__radio_group_operation)).getCheckedRadioButtonId());
    }

    @Test
    public void buildsConditionsCheckedByTypeWithNestedGroups() {
        open(null);
        GroupConditionFragment root = (GroupConditionFragment) current();

        click(R.id.fragment_condition_group__button_add_condition);
        // Duration Months with type index 2: "twelve" is refused as invalid and "" as empty, and
        // then "12" is accepted and the screen returns to the group.
        condition("Duration Months", 2, "twelve");
        assertMessage(R.string.fragment_condition__error_invalid_value);
        condition("Duration Months", 2, "");
        assertMessage(R.string.fragment_condition__error_empty_value);
        condition("Duration Months", 2, "12");
        assertTrue(current() instanceof GroupConditionFragment);
        assertEquals(1, rows().getAdapter().getItemCount());
        // And/Or stays disabled with one row and becomes enabled once there are two, below.
        assertFalse(andOrEnabled());

        // A nested group: refused while empty, then one boolean condition.
        click(R.id.fragment_condition_group__button_add_condition_group);
        // Adding a group opens a new GroupConditionFragment in place of the root.
        assertTrue(current() != root);
        menu(R.id.menu_fragment_group_condition_item_add_group_condition);
        assertMessage(R.string.fragment_condition_group__error_empty_condition);
        click(R.id.fragment_condition_group__button_add_condition);
        // Signed is picked at index 0 with no value typed; it reaches the model as Boolean.FALSE
        // below.
        condition("Signed", 0, null);
        menu(R.id.menu_fragment_group_condition_item_add_group_condition);

        assertTrue(current() instanceof GroupConditionFragment);
        // The root now lists the condition and the nested group as two rows.
        assertEquals(2, rows().getAdapter().getItemCount());
        assertTrue(andOrEnabled());
        click(R.id.fragment_condition_group__radio_button_or);
        assertEquals(SearchOperationType.OR, activity.searchState.rootConditionGroup.operationType);
        // The nested group goes to the server as a group model inside the root's.
        ConditionGroupModel nested = (ConditionGroupModel) activity.searchState.rootConditionGroup.toModel().ConditionGroups.get(0);
        // The nested group's Type is 1, while a root set to Or gives 2 in the confirm test.
        assertEquals(1, nested.Type);
        assertEquals(Boolean.FALSE, ((ConditionModel) nested.Conditions.get(0)).Value);

        // Edit the first row: the screen opens with its values, the change replaces them.
        rows().getChildAt(0).performClick();
        StandIn.waitFor(() -> current() instanceof ConditionEditFragment);
        assertEquals("12", ((ConditionEditFragment) current()).valueEditText.getText().toString());
        ((ConditionEditFragment) current()).valueEditText.setText("24");
        menu(R.id.menu_fragment_condition_item_add_condition);
        assertTrue(rowText(0), rowText(0).endsWith(" 24"));
        // Saving the edit replaces the condition rather than adding a second one.
        assertEquals(1, activity.searchState.rootConditionGroup.conditions.size());

        // Remove the nested group.
        View remove = rows().getChildAt(1).findViewById(R.id.list_item_ddm_search_condition__button_remove);
        remove.performClick();
        remove.performClick(); // a second tap while the row goes away does nothing
        StandIn.waitFor(() -> true);
        assertEquals(1, rows().getAdapter().getItemCount());
        // Removing the group empties conditionGroups and, with one row left, disables And/Or
        // again.
        assertTrue(activity.searchState.rootConditionGroup.conditionGroups.isEmpty());
        assertFalse(andOrEnabled());
    }

    @Test
    public void confirmReturnsTheSearchAndItsRequestModel() {
        open(null);
        click(R.id.fragment_condition_group__button_add_condition);
        // Type index 2 on Amount maps to GREATER_THAN, and "1500.5" becomes the Double 1500.5.
        condition("Amount", 2, "1500.5");
        click(R.id.fragment_condition_group__button_add_condition);
        // Items / Quantity is reached through a link, so its condition carries the linked model's
        // TableGuid and a ParentPath.
        condition("Items / Quantity", 0, "11");
        click(R.id.fragment_condition_group__radio_button_or);
        // On the root group the same add menu confirms the whole search, and the activity finishes
        // with RESULT_OK.
        menu(R.id.menu_fragment_group_condition_item_add_group_condition);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DataModelSearchResult result = (DataModelSearchResult) shadowOf(activity).getResultIntent().getSerializableExtra("key_data_model_search");
        assertEquals(CONTRACT, result.guid);

        ConditionGroupModel model = result.conditionGroup.toModel();
        // Type 2 matches the Or chosen above.
        assertEquals(2, model.Type);
        assertTrue(model.ConditionGroups.isEmpty());
        ConditionModel amount = (ConditionModel) model.Conditions.get(0);
        assertEquals(ConditionType.GREATER_THAN.value, amount.ConditionType);
        // The values are compared as objects, so Value must be a Double here, while the quantity
        // below is the Integer 11.
        assertEquals(1500.5, amount.Value);
        assertEquals(CONTRACT, amount.TableGuid);
        // Amount is on the opened model itself, so it has no ParentPath.
        assertNull(amount.ParentPath);
        ConditionModel quantity = (ConditionModel) model.Conditions.get(1);
        assertEquals(11, quantity.Value);
        assertEquals("04a5921c-694b-53de-990b-e63ce492d13d", quantity.TableGuid);
        assertTrue(quantity.ParentPath != null);
    }
}
