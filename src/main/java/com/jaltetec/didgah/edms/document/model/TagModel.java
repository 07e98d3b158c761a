/*
 * Holds a document tag and maps it to a TagChip by copying its id and title into the chip.
 */
package com.jaltetec.didgah.edms.document.model;

import app.document.TagChip;

import util.Exchangeable;

public class TagModel implements Exchangeable {

    public String Id;
    public String Title;

    @Override
    public TagChip exchange(final Object... params) {
        final TagChip item = new TagChip();
        item.id = Id;
        item.title = Title;
        return item;
    }
}
