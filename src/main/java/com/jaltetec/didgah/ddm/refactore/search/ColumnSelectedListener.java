/*
 * Drives ConditionEditFragment's value form as the user picks a column. It rebuilds the condition
 * type spinner for that column's data type and switches which value input is shown. One instance
 * serves both spinners and tells them apart by the parent view. The selected indexes and the
 * viewModel live in the fragment, and searchItems must be in the same order as the column
 * spinner's entries, because position indexes it directly.
 */
package com.jaltetec.didgah.ddm.refactore.search;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jaltetec.didgah.edms.R;

import java.util.ArrayList;

import datamodel.ColumnType;

/**
 * Listens to both spinners of ConditionEditFragment. A column choice fills the condition type
 * spinner with the types allowed for the column's data type and shows the value input that fits
 * it; a condition type choice is stored as the selected index.
 */
public final class ColumnSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ConditionEditFragment fragment;
    public final ArrayList<SearchColumn> searchItems;

    public ColumnSelectedListener(ConditionEditFragment fragment, ArrayList<SearchColumn> searchItems) {
        this.fragment = fragment;
        this.searchItems = searchItems;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For the condition type spinner only the position is stored; nothing else changes.
        if (parent == fragment.conditionTypesSpinner) {
            fragment.selectedConditionTypeIndex = position;
            return;
        }

        // Without an attached activity no adapter can be built, so the whole update is skipped and
        // selectedColumnIndex keeps its old value.
        if (fragment.getActivity() == null)
            return;

        fragment.selectedColumnIndex = position;
        ColumnType columnType = searchItems.get(position).column.type;

        // A kept index that fits the new column's types is selected again, e.g. after recreation.
        ConditionType[] conditionTypes = fragment.viewModel.getConditionTypes(columnType);
        // Titles come from the enum's string resources in the same order as conditionTypes, so a
        // spinner position maps back to conditionTypes[position].
        ArrayList<String> titles = new ArrayList<>();
        for (ConditionType conditionType : conditionTypes)
            titles.add(fragment.getString(conditionType.titleResourceId));
        ArrayAdapter<String> conditionTypesAdapter = new ArrayAdapter<>(fragment.getActivity(), R.layout.custom_spinner_item, android.R.id.text1, titles);
        conditionTypesAdapter.setDropDownViewResource(R.layout.custom_spinner_deop_down_item);
        fragment.conditionTypesSpinner.setAdapter(conditionTypesAdapter);
        // An index outside the new range is not applied, e.g. a kept index 5 when the column
        // allows only 2 types; the spinner then shows its first entry.
        if (fragment.selectedConditionTypeIndex >= 0 && fragment.selectedConditionTypeIndex < conditionTypes.length)
            fragment.conditionTypesSpinner.setSelection(fragment.selectedConditionTypeIndex);
        // The listener is set after the adapter so this same instance also handles later condition
        // type choices; the parent check at the top keeps them apart.
        fragment.conditionTypesSpinner.setOnItemSelectedListener(this);

        // Text for numbers and strings, the check box for BOOLEAN, the two pickers for DATE_TIME.
        boolean isBoolean = columnType == ColumnType.BOOLEAN;
        boolean isDateTime = columnType == ColumnType.DATE_TIME;
        fragment.valueEditText.setVisibility(isBoolean || isDateTime ? View.GONE : View.VISIBLE);
        fragment.valueCheckBox.setVisibility(isBoolean ? View.VISIBLE : View.GONE);
        fragment.selectDateButton.setVisibility(isDateTime ? View.VISIBLE : View.GONE);
        fragment.selectTimeButton.setVisibility(isDateTime ? View.VISIBLE : View.GONE);

        // Only the keyboard type changes, and the value text is not cleared when the column
        // changes. BOOLEAN and DATE_TIME fall to the text case, but their text field is hidden
        // anyway.
        if (columnType == ColumnType.INTEGER || columnType == ColumnType.BIG_INTEGER)
            fragment.valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        else if (columnType == ColumnType.DECIMAL)
            fragment.valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            fragment.valueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
