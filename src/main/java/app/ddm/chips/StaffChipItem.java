/*
 * Wraps a DdmStaffModel as a single-type chip token whose shown title is the staff title and whose
 * identity is the staff id.
 */
package app.ddm.chips;

import android.text.TextUtils;

import com.jaltetec.didgah.chipsview.ChipType;
import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.ddm.refactore.model.DdmStaffModel;

public final class StaffChipItem extends Token {
    public final String id;
    public final String title;

    public StaffChipItem(DdmStaffModel model) {
        this.id = model.Id;
        this.title = model.Title;
    }

    @Override // com.jaltetec.didgah.chipsview.Token
    public final ChipType getType() {
        return ChipType.SINGLE;
    }

    @Override // com.jaltetec.didgah.chipsview.Token
    public final String getTitle() {
        return this.title;
    }

    /**
     * Only ids are compared, so items with different titles but the same id, or with null ids on
     * both sides, are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof StaffChipItem) {
            if (TextUtils.equals(this.id, ((StaffChipItem) obj).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A constant 0 keeps equal items' hash codes equal whatever their ids, at the cost of putting
     * every item in one hash bucket.
     */
    @Override
    public final int hashCode() {
        return 0;
    }
}
