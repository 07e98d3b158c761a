/*
 * Holds a producer's id, title and type. exchange() hands the whole model to the ProducerItem
 * constructor.
 */
package com.jaltetec.didgah.edms.document.model;

import app.document.ProducerItem;

import util.Exchangeable;

public class ProducerModel implements Exchangeable {

    public String Id;
    public String Title;
    public int Type;

    @Override
    public ProducerItem exchange(final Object... params) {
        return new ProducerItem(this);
    }
}
