/*
 * Holds one selectable individual and maps it to a StaffChip. It copies the id and title and
 * converts the numeric Type into a RecipientType.
 */
package com.jaltetec.didgah.edms.document.model;

import app.document.filter.RecipientType;
import app.document.filter.StaffChip;

import util.Exchangeable;

public class SelectIndividualModel implements Exchangeable {

    public String Id;
    public int Type;
    public String Title;

    @Override
    public StaffChip exchange(final Object... params) {
        final StaffChip item = new StaffChip();
        item.id = Id;
        item.name = Title;
        item.type = RecipientType.getType(Type);
        return item;
    }
}
