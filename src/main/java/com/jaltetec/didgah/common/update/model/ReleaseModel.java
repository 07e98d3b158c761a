/*
 * Holds one release from the update answer and turns it into a ReleaseNote, giving null for a
 * release the installed version already has.
 */
package com.jaltetec.didgah.common.update.model;

import java.util.List;

import appupdate.ReleaseNote;

import util.Exchangeable;
import util.ViewUtils;

public class ReleaseModel implements Exchangeable {
    public int VersionCode;
    public boolean Important;
    public String ReleaseDate;
    public List<String> Changes;

    /**
     * parameters[0] is the installed version code; a release not newer than it gives null.
     */
    @Override
    public ReleaseNote exchange(Object... parameters) {
        // Without parameters every release converts. With installed code 42, VersionCode 42 gives
        // null and 43 gives a note. A first parameter that is not an Integer throws
        // ClassCastException.
        if (parameters.length > 0 && VersionCode <= (Integer) parameters[0]) {
            return null;
        }
        ReleaseNote note = new ReleaseNote();
        note.versionCode = VersionCode;
        note.important = Important;
        note.releaseDate = ViewUtils.parseDate(ReleaseDate, "ReleaseModel.exchange()", false);
        // The same list object is assigned, not copied.
        note.changes = Changes;
        return note;
    }
}
