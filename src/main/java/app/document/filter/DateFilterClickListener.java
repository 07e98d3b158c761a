/*
 * Handles clicks from the filter form's date and search buttons by acting directly on the public
 * fields and methods of DocumentFilterFragment. Six date fields each have two modes: one opens a
 * date picker seeded with the field's current value, and one writes 0 into the field and refreshes
 * that field's label. The remaining modes either open the DDM search or drop the current search
 * model and redraw its view.
 */
package app.document.filter;

import android.view.View;

// One listener class for the filter's date and search buttons; the mode picks the action.
public final class DateFilterClickListener implements View.OnClickListener {
    public final int mode;
    public final DocumentFilterFragment fragment;

    public DateFilterClickListener(DocumentFilterFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Picker and reset modes come in pairs per field: createStartDate uses 2 and 4,
        // createEndDate 3 and 5, eraseStartDate 0 and 7, eraseEndDate 6 and 8, expireEndDate 13
        // and 1, and expireStartDate 12 and the default branch.
        switch (mode) {
            case 0: {
                this.fragment.showDatePicker(this.fragment.eraseStartDate, DocumentFilterFragment.DateField.ERASE_START_DATE);
                break;
            }
            case 1: {
                // The label refresh has to come after the write, because updateDateLabels reads
                // the field that was just set to 0.
                this.fragment.expireEndDate = 0;
                this.fragment.updateDateLabels(DocumentFilterFragment.DateField.EXPIRE_END_DATE);
                break;
            }
            case 2: {
                this.fragment.showDatePicker(this.fragment.createStartDate, DocumentFilterFragment.DateField.CREATE_START_DATE);
                break;
            }
            case 3: {
                this.fragment.showDatePicker(this.fragment.createEndDate, DocumentFilterFragment.DateField.CREATE_END_DATE);
                break;
            }
            case 4: {
                this.fragment.createStartDate = 0;
                this.fragment.updateDateLabels(DocumentFilterFragment.DateField.CREATE_START_DATE);
                break;
            }
            case 5: {
                this.fragment.createEndDate = 0;
                this.fragment.updateDateLabels(DocumentFilterFragment.DateField.CREATE_END_DATE);
                break;
            }
            case 6: {
                this.fragment.showDatePicker(this.fragment.eraseEndDate, DocumentFilterFragment.DateField.ERASE_END_DATE);
                break;
            }
            case 7: {
                this.fragment.eraseStartDate = 0;
                this.fragment.updateDateLabels(DocumentFilterFragment.DateField.ERASE_START_DATE);
                break;
            }
            case 8: {
                this.fragment.eraseEndDate = 0;
                this.fragment.updateDateLabels(DocumentFilterFragment.DateField.ERASE_END_DATE);
                break;
            }
            case 9: {
                // Modes 9 and 11 lead to the same action, so two buttons can open the search.
                this.fragment.openDdmSearch();
                break;
            }
            case 10: {
                // searchModel is set to null before updateSearchConditionView, so the redraw no
                // longer sees the old model.
                this.fragment.searchModel = null;
                this.fragment.updateSearchConditionView();
                break;
            }
            case 11: {
                this.fragment.openDdmSearch();
                break;
            }
            case 12: {
                this.fragment.showDatePicker(this.fragment.expireStartDate, DocumentFilterFragment.DateField.EXPIRE_START_DATE);
                break;
            }
            case 13: {
                this.fragment.showDatePicker(this.fragment.expireEndDate, DocumentFilterFragment.DateField.EXPIRE_END_DATE);
                break;
            }
            // Every mode not handled above, not only 14, resets expireStartDate.
            default: {
                this.fragment.expireStartDate = 0;
                this.fragment.updateDateLabels(DocumentFilterFragment.DateField.EXPIRE_START_DATE);
            }
        }
    }
}
