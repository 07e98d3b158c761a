/*
 * One click listener for several filter controls, told apart by the mode fixed at construction;
 * every action goes through the owning DocumentFilterFragment.
 */
package documentfilter;

import android.view.View;

import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

// Mode 0 opens the DDM search from its condition card; 1, 2 and 3 open the date picker on the end
// of the create, erase and expire range.
public final class EndDateClickListener implements View.OnClickListener {
    public final DocumentFilterFragment fragment;
    public final int mode;

    public EndDateClickListener(DocumentFilterFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Range modes start at 1 here, unlike StartDateClickListener where create is 0; any other
        // mode does nothing.
        switch (mode) {
            case 0:
                fragment.openDdmSearch();
                break;
            case 1:
                // The range's current end value, 0 when unset, is passed with the type that names
                // which end it belongs to.
                fragment.showDatePicker(fragment.createEndDate, DocumentFilterFragment.DateFilterType.CREATE_END_DATE);
                break;
            case 2:
                fragment.showDatePicker(fragment.eraseEndDate, DocumentFilterFragment.DateFilterType.ERASE_END_DATE);
                break;
            case 3:
                fragment.showDatePicker(fragment.expireEndDate, DocumentFilterFragment.DateFilterType.EXPIRE_END_DATE);
                break;
        }
    }
}
