/*
 * A staff search result that, through Exchangeable, turns into a FieldResult carrying its Id and
 * Title.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import app.result.FieldResult;
import util.Exchangeable;

/**
 * A staff found by the staff search.
 */
public class DdmStaffModel implements Exchangeable {
    public String Id;
    public String Title;

    /**
     * Returns the token the relation field offers for this staff.
     */
    @Override
    public Object exchange(Object... parameters) {
        // The parameters are ignored; Id and Title are passed on as they are.
        return new FieldResult(Id, Title);
    }
}
