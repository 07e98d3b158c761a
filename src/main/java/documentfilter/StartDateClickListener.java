/*
 * Click listener for the start buttons of the three date ranges of the document filter, handing
 * the fragment's current start value to its date picker.
 */
package documentfilter;

import android.view.View;

import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

// Opens the date picker on a range's start; the mode picks the range: 0 create, 1 erase, 2 expire.
public final class StartDateClickListener implements View.OnClickListener {
    public final DocumentFilterFragment fragment;
    public final int mode;

    public StartDateClickListener(DocumentFilterFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Modes outside 0 to 2 do nothing; the create range is 0 here but 1 in the end and clear
        // listeners.
        switch (mode) {
            case 0:
                // A value of 0 in the field means no start is set.
                fragment.showDatePicker(fragment.createStartDate, DocumentFilterFragment.DateFilterType.CREATE_START_DATE);
                break;
            case 1:
                fragment.showDatePicker(fragment.eraseStartDate, DocumentFilterFragment.DateFilterType.ERASE_START_DATE);
                break;
            case 2:
                fragment.showDatePicker(fragment.expireStartDate, DocumentFilterFragment.DateFilterType.EXPIRE_START_DATE);
                break;
        }
    }
}
