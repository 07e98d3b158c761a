/*
 * Clears parts of the document filter from clear buttons, chosen by a mode fixed at construction,
 * by writing the fragment's fields and then repainting.
 */
package documentfilter;

import android.view.View;

import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

// Mode 0 opens the DDM search from the advanced search button; 1, 2 and 3 clear the end of the
// create, erase and expire range (0 = no date) and repaint its labels.
public final class RemoveEndDateClickListener implements View.OnClickListener {
    public final DocumentFilterFragment fragment;
    public final int mode;

    public RemoveEndDateClickListener(DocumentFilterFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Any mode outside 0 to 3 does nothing.
        switch (mode) {
            case 0:
                fragment.openDdmSearch();
                break;
            case 1:
                // The labels are repainted only after the field is reset, so they are drawn from
                // the cleared state.
                fragment.createEndDate = 0;
                fragment.updateDateLabels(DocumentFilterFragment.DateFilterType.CREATE_END_DATE);
                break;
            case 2:
                fragment.eraseEndDate = 0;
                fragment.updateDateLabels(DocumentFilterFragment.DateFilterType.ERASE_END_DATE);
                break;
            case 3:
                fragment.expireEndDate = 0;
                fragment.updateDateLabels(DocumentFilterFragment.DateFilterType.EXPIRE_END_DATE);
                break;
        }
    }
}
