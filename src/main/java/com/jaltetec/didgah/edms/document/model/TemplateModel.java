/*
 * Holds a template's id, title and Guid. exchange() passes the whole model to the TemplateChip
 * constructor.
 */
package com.jaltetec.didgah.edms.document.model;

import app.document.TemplateChip;

import util.Exchangeable;

public class TemplateModel implements Exchangeable {

    public String Id;
    public String Title;
    public String Guid;

    @Override
    public TemplateChip exchange(final Object... params) {
        return new TemplateChip(this);
    }
}
