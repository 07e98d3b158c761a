/*
 * Lets the user create or edit one search condition by picking a column, a condition type and a
 * value, entered as text, as a checkbox state or through date and time pickers depending on the
 * column type. The column list and the condition types per column type come from the
 * SearchViewModel scoped to the activity. The condition and its parent group are read from the
 * fragment arguments, and a null condition means a new one is being added. The add menu item turns
 * the input into a typed value, writes it into the existing condition or a new one appended to the
 * parent group, then goes back. The chosen indices and the date and time millis are kept across
 * recreation through the saved state bundle, where -1 means nothing chosen.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.lifecycle.ViewModelProvider;

import calendar.CalendarFormatter;
import calendar.DateFormatException;
import ui.SnackbarHelper;
import com.jaltetec.didgah.common.ui.BaseFragment;
import util.ViewUtils;
import datepicker.DatePickerDialog;
import datepicker.DatePickerListener;
import com.jaltetec.didgah.edms.R;
import timepicker.PersianTimePickerDialog;
import timepicker.TimePickerListener;
import datamodel.Column;
import datamodel.ColumnType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ConditionEditFragment extends BaseFragment implements DatePickerListener, TimePickerListener {

    public Spinner columnsSpinner;
    public EditText valueEditText;
    public CheckBox valueCheckBox;
    public Spinner conditionTypesSpinner;
    public Button selectDateButton;
    public Button selectTimeButton;
    public View valueContainer;
    public Condition condition;
    /**
     * Position in viewModel.columnConditions.searchItems; while it is -1 the add action returns
     * without doing anything.
     */
    public int selectedColumnIndex = -1;
    /**
     * Index into the condition type array for the chosen column's type; the add action checks it
     * against that array's length before use.
     */
    public int selectedConditionTypeIndex = -1;
    /**
     * Millis of the picked day, or -1; the add action reads only its date part and takes the hour
     * and minute from selectedTime.
     */
    public long selectedDate = -1;
    /**
     * Millis whose hour and minute are the picked time, or -1; its other fields are ignored.
     */
    public long selectedTime = -1;
    public ConditionGroup parentConditionGroup;

    public SearchViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked and the add item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_condition, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model comes from the provider keyed by requireActivity(), so every caller using that owner
        // gets the same SearchViewModel and the same column list.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        // Arguments may be absent; then condition and parentConditionGroup stay null and a new
        // condition is built but attached to no group.
        if (getArguments() != null) {
            condition = (Condition) getArguments().getSerializable("key_condition");
            parentConditionGroup = (ConditionGroup) getArguments().getSerializable("key_parent_condition_group");
        }

        return inflater.inflate(R.layout.fragment_condition, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_fragment_condition_item_add_condition) {
            ViewUtils.hideKeyboard(getActivity());
            if (getActivity() != null) {
                if (selectedColumnIndex == -1)
                    return true;

                SearchColumnCollector searchItems = viewModel.columnConditions;
                if (searchItems == null || searchItems.searchItems.isEmpty())
                    return true;

                // The columns spinner is built over this same list, so spinner positions and list
                // indices match.
                SearchColumn searchColumn = searchItems.searchItems.get(selectedColumnIndex);
                // Each column type has its own condition type array, so an index saved for one
                // type can fall outside another, hence the bounds check below.
                ConditionType[] conditionTypeList = viewModel.getConditionTypes(searchColumn.column.type);

                if (selectedConditionTypeIndex < 0 || selectedConditionTypeIndex >= conditionTypeList.length)
                    return true;

                ConditionType conditionType = conditionTypeList[selectedConditionTypeIndex];

                // Value starts as the raw text, which the STRING case keeps, and timeValue starts
                // as the picked date.
                String stringValue = valueEditText.getText().toString();
                Object value = stringValue;
                long timeValue = selectedDate;

                boolean boolValue = valueCheckBox.isChecked();

                // Each case yields a typed value or null, and any parse failure becomes null; for
                // example "12a" in an INTEGER column makes Integer.parseInt throw, value becomes
                // null and the invalid value message is shown.
                switch (searchColumn.column.type) {
                    case INTEGER:
                        try {
                            value = Integer.parseInt(stringValue);
                        } catch (Exception e) {
                            value = null;
                        }
                        break;
                    case BIG_INTEGER:
                        try {
                            value = Long.parseLong(stringValue);
                        } catch (Exception e) {
                            value = null;
                        }
                        break;
                    case BOOLEAN:
                        value = boolValue;
                        break;
                    case DATE_TIME:
                        // Date and time both have to be picked. Worked case: the date picker kept
                        // the current time of day, say 10:05:41, and the time picker gave 14:30;
                        // setting HOUR_OF_DAY and MINUTE gives the picked day at 14:30:41, since
                        // seconds and millis stay from the date instant.
                        if (selectedDate >= 0 && selectedTime >= 0) {
                            Calendar calendar = Calendar.getInstance();
                            Calendar calTime = Calendar.getInstance();
                            calendar.setTimeInMillis(timeValue);
                            calTime.setTimeInMillis(selectedTime);
                            calendar.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
                            calendar.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
                            timeValue = calendar.getTimeInMillis();

                            // Stored as a formatted string, which onViewCreated parses back with
                            // ViewUtils.parseDate when the condition is edited again.
                            value = ViewUtils.formatDate(false, timeValue);
                        }
                        else
                            value = null;
                        break;
                    case DECIMAL:
                        try {
                            value = Double.parseDouble(stringValue);
                        } catch (Exception e) {
                            value = null;
                        }
                        break;
                    case STRING:
                        if (TextUtils.isEmpty(stringValue))
                            value = null;
                        break;
                    // Column types without a case always give null, so conditions on them are
                    // always rejected with the empty value message.
                    default:
                        value = null;
                        break;
                }

                // The invalid value message is used only for text typed into a numeric column;
                // every other null, including a DATE_TIME with date or time missing, gets the
                // empty value message.
                if (value == null) {
                    if (getView() != null) {
                        if (valueEditText.length() > 0 &&
                                (searchColumn.column.type == ColumnType.INTEGER ||
                                        searchColumn.column.type == ColumnType.DECIMAL ||
                                        searchColumn.column.type == ColumnType.BIG_INTEGER))
                            SnackbarHelper.make(R.string.fragment_condition__error_invalid_value, getView()).show();
                        else
                            SnackbarHelper.make(R.string.fragment_condition__error_empty_value, getView()).show();
                    }
                    return true;
                }

                // Editing changes the condition object in place, so whoever holds that object sees
                // the new column, type, value and description.
                if (condition != null) {
                    condition.searchColumn = searchColumn;
                    condition.conditionType = conditionType;
                    condition.value = value;
                    condition.updateDescription(getActivity());
                } else {
                    Condition condition = new Condition();
                    condition.searchColumn = searchColumn;
                    condition.conditionType = conditionType;
                    condition.value = value;
                    condition.updateDescription(getActivity());

                    // Keeping the new condition here makes a later add action in this fragment
                    // update it rather than create another one.
                    this.condition = condition;

                    if (parentConditionGroup != null) {
                        if (parentConditionGroup.conditions == null)
                            parentConditionGroup.conditions = new ArrayList<>();

                        // Guards against putting the same entry into the group twice.
                        if (!parentConditionGroup.conditions.contains(condition))
                            parentConditionGroup.conditions.add(condition);
                    }
                }

                // Leaves the editor the way the back button would, returning to the screen below
                // it on the back stack.
                getActivity().onBackPressed();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selections are saved; the condition and its group are read again from the
        // arguments on recreation.
        outState.putInt("key_selected_condition_type_index", selectedConditionTypeIndex);
        outState.putInt("key_selected_column_index", selectedColumnIndex);
        outState.putLong("key_selected_date", selectedDate);
        outState.putLong("key_selected_time", selectedTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        columnsSpinner = view.findViewById(R.id.fragment_condition__spinner_columns);
        conditionTypesSpinner = view.findViewById(R.id.fragment_condition__spinner_condition_types);
        valueContainer = view.findViewById(R.id.fragment_condition__value_container);
        valueEditText = view.findViewById(R.id.fragment_condition__edit_text_value);
        selectDateButton = view.findViewById(R.id.fragment_condition__button_select_date);
        selectTimeButton = view.findViewById(R.id.fragment_condition__button_select_time);
        valueCheckBox = view.findViewById(R.id.fragment_condition__checkbox_value);

        // Restored selections take precedence; isCreated is false in this case, so the prefill
        // from the condition below is skipped.
        if (savedInstanceState != null) {
            selectedConditionTypeIndex = savedInstanceState.getInt("key_selected_condition_type_index", -1);
            selectedColumnIndex = savedInstanceState.getInt("key_selected_column_index", -1);
            selectedDate = savedInstanceState.getLong("key_selected_date", -1);
            selectedTime = savedInstanceState.getLong("key_selected_time", -1);
        }

        requireActivity().setTitle(R.string.fragment_condition__title);

        boolean isCreated = savedInstanceState == null;

        if (getActivity() != null) {
            SearchColumnCollector searchItems = viewModel.columnConditions;
            if (searchItems != null) {
                ArrayList<SearchColumn> searchItemList = searchItems.searchItems;
                if (!searchItemList.isEmpty()) {
                    // Spinner rows are the SearchColumn objects themselves, shown through the
                    // custom item layouts.
                    ArrayAdapter columnsAdapter = new ArrayAdapter(getActivity(), R.layout.custom_spinner_item, android.R.id.text1, searchItemList);
                    columnsAdapter.setDropDownViewResource(R.layout.custom_spinner_deop_down_item);
                    columnsSpinner.setAdapter(columnsAdapter);

                    if (isCreated && condition != null) {
                        // Found with indexOf, which uses equals; if the condition's column is not
                        // in the list the index stays -1 and nothing is prefilled.
                        selectedColumnIndex = searchItemList.indexOf(condition.searchColumn);
                        if (selectedColumnIndex != -1) {
                            columnsSpinner.setSelection(selectedColumnIndex);

                            ConditionType[] conditionTypeList = viewModel.getConditionTypes(condition.searchColumn.column.type);
                            // Linear search for the stored type in this column's array; if it is
                            // absent the previous index is kept.
                            for (int i = 0; i < conditionTypeList.length; i++) {
                                if (conditionTypeList[i] == condition.conditionType) {
                                    selectedConditionTypeIndex = i;
                                    break;
                                }
                            }

                            Column column = condition.searchColumn.column;
                            Object conditionValue = condition.value;
                            if (conditionValue != null) {
                                switch (column.type) {
                                    case DATE_TIME:
                                        // One instant carries both date and time, so the parsed
                                        // millis seed both selectedDate and selectedTime.
                                        if (conditionValue instanceof String) {
                                            selectedDate = ViewUtils.parseDate((String) conditionValue, "DdmSearch", false);
                                            selectedTime = selectedDate;
                                        }
                                        break;
                                    case BIG_INTEGER:
                                    // A Double here, such as one produced by a JSON copy, is shown
                                    // truncated to a whole number, so 5.0 is shown as "5".
                                    case INTEGER:
                                        if (conditionValue instanceof Integer || conditionValue instanceof Long)
                                            valueEditText.setText(conditionValue.toString());

                                        if (conditionValue instanceof Double)
                                            valueEditText.setText(Long.toString(((Double) conditionValue).longValue()));
                                        break;
                                    case DECIMAL:
                                        // A non-Double value shows an empty field.
                                        valueEditText.setText(conditionValue instanceof Double ? ViewUtils.formatDecimal((Double) conditionValue, false, false, -1, -1) : "");
                                        break;
                                    case STRING:
                                        valueEditText.setText((CharSequence) conditionValue);
                                        break;
                                    case BOOLEAN:
                                        valueCheckBox.setChecked((Boolean) conditionValue);
                                        break;
                                }
                            }
                        }
                    }

                    columnsSpinner.setOnItemSelectedListener(new ColumnSelectedListener(this, searchItemList));

                    // True attaches the click listeners once; the picker callbacks call these
                    // methods with false so only the text is refreshed.
                    updateDateButton(true);
                    updateTimeButton(true);

                    valueCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(1, this));

                    boolean isChecked = valueCheckBox.isChecked();
                    // Sets the label for the initial checkbox state, since no change event fires
                    // for it.
                    valueCheckBox.setText(isChecked ? R.string.fragment_condition__boolean_on : R.string.fragment_condition__boolean_off);
                }
            }
        }
    }

    @Override
    public void onTimeSet(PersianTimePickerDialog persianTimePickerDialog, int hourOfDay, int minute) {
        // Today's date with the picked hour and minute; only those two fields are read later.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        selectedTime = calendar.getTimeInMillis();
        updateTimeButton(false);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // month is passed straight to Calendar.set, so it is zero-based, and the current time of
        // day is kept on the chosen day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        selectedDate = calendar.getTimeInMillis();
        updateDateButton(false);

    }

    public final void updateDateButton(boolean registerListener) {
        if (selectedDate >= 0) {
            try {
                // If formatting throws, the button keeps whatever text it had before.
                selectDateButton.setText(CalendarFormatter.getInstance(calendarType).formatDate(selectedDate));
            } catch (DateFormatException e) {
                // Ignore exception
            }
        } else {
            selectDateButton.setText(R.string.fragment_condition__select_date_title);
        }

        if (registerListener) {
            selectDateButton.setOnClickListener(new DateTimePickerClickListener(this, 1));
        }
    }

    public final void updateTimeButton(boolean registerListener) {
        // Returns early because formatTime needs getActivity().
        if (getActivity() == null)
            return;

        if (selectedTime >= 0) {
            selectTimeButton.setText(CalendarFormatter.getInstance(calendarType).formatTime(getActivity(), selectedTime));
        } else {
            selectTimeButton.setText(R.string.fragment_condition__select_time_title);
        }

        if (registerListener) {
            selectTimeButton.setOnClickListener(new DateTimePickerClickListener(this, 0));
        }
    }
}
