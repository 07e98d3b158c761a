/*
 * A single-choice chip for either a staff member or a department, with icon and background chosen
 * by type and title taken from name. exchange converts it into a SelectIndividualModel holding id,
 * name and the integer value of type. Equality and hashing use only the id, so two chips with the
 * same id and different names are equal.
 */
package app.document.filter;

import android.text.TextUtils;

import com.jaltetec.didgah.chipsview.ChipType;
import com.jaltetec.didgah.chipsview.Token;
import com.jaltetec.didgah.edms.R;
import com.jaltetec.didgah.edms.document.model.SelectIndividualModel;

import util.Exchangeable;

public final class StaffChip
        extends Token
        implements Exchangeable {
    public String id;
    public String name;
    public RecipientType type;

    @Override
    public final Object exchange(Object[] resources) {
        SelectIndividualModel selectIndividualModel = new SelectIndividualModel();
        selectIndividualModel.Id = this.id;
        selectIndividualModel.Title = this.name;
        // type must be set before this call; a null type throws NullPointerException here and in
        // both resource methods.
        selectIndividualModel.Type = this.type.getValue();
        return selectIndividualModel;
    }

    @Override
    public final ChipType getType() {
        return ChipType.SINGLE;
    }

    @Override
    public final int getIconResource() {
        switch (this.type) {
            case STAFF: {
                return R.drawable.ic_person_chips;
            }
            case DEPARTMENT: {
                return R.drawable.ic_group_chips;
            }
        }
        // Reachable only if RecipientType gains a constant that this switch does not handle.
        throw new IncompatibleClassChangeError();
    }

    @Override
    public final int getBackgroundResource() {
        switch (this.type) {
            case STAFF: {
                return R.drawable.chip_background;
            }
            case DEPARTMENT: {
                return R.drawable.chip_group_background;
            }
        }
        throw new IncompatibleClassChangeError();
    }

    @Override
    public final String getTitle() {
        return this.name;
    }

    public final boolean equals(Object target) {
        if (target instanceof StaffChip) {
            StaffChip staffChip = (StaffChip)target;
            return TextUtils.equals(this.id, staffChip.id);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null id hashes to 0, consistent with TextUtils.equals treating two null ids as equal.
        return this.id == null ? 0 : this.id.hashCode();
    }
}
