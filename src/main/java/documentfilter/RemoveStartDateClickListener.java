/*
 * Drops one condition of the document filter per click, the mode fixed at construction choosing
 * which, and repaints the matching part of the fragment.
 */
package documentfilter;

import android.view.View;

import com.jaltetec.didgah.edms.document.cartable.DocumentFilterFragment;

// Mode 0 drops the DDM condition; 1, 2 and 3 clear the start of the create, erase and expire range
// (0 = no date) and repaint its labels.
public final class RemoveStartDateClickListener implements View.OnClickListener {
    public final DocumentFilterFragment fragment;
    public final int mode;

    public RemoveStartDateClickListener(DocumentFilterFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // The model is nulled before updateDdmSearchCard so the card redraws without a
                // condition; the template's loaded form in ddmFormSelection is kept.
                fragment.ddmSearchModel = null;
                fragment.updateDdmSearchCard();
                break;
            case 1:
                // Only this range's start is cleared; its end keeps its value. Other modes fall
                // through and do nothing.
                fragment.createStartDate = 0;
                fragment.updateDateLabels(DocumentFilterFragment.DateFilterType.CREATE_START_DATE);
                break;
            case 2:
                fragment.eraseStartDate = 0;
                fragment.updateDateLabels(DocumentFilterFragment.DateFilterType.ERASE_START_DATE);
                break;
            case 3:
                fragment.expireStartDate = 0;
                fragment.updateDateLabels(DocumentFilterFragment.DateFilterType.EXPIRE_START_DATE);
                break;
        }
    }
}
