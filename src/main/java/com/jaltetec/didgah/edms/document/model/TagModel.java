package com.jaltetec.didgah.edms.document.model;

import app.document.SimpleChip;

import util.Exchangeable;

public class TagModel implements Exchangeable {

    public String Id;
    public String Title;

    @Override
    public SimpleChip exchange(final Object... params) {
        final SimpleChip item = new SimpleChip();
        item.id = Id;
        item.title = Title;
        return item;
    }
}
