/*
 * Holds one beneficiary of a document and converts it to a TextHolder for display. exchange()
 * copies only Title into the holder's text.
 */
package com.jaltetec.didgah.edms.document.model;

import app.document.filter.RecipientType;
import app.document.TextHolder;

import util.Exchangeable;
import util.ViewUtils;

public class BeneficiaryModel implements Exchangeable {

    public String Id;
    public String Title;
    public int Type;
    public String StartDate;
    public String EndDate;

    @Override
    public TextHolder exchange(final Object... params) {
        final TextHolder item = new TextHolder();
        item.text = Title;
        RecipientType.getType(Type);
        ViewUtils.parseDate(StartDate, "Beneficiary().startDate", false);
        ViewUtils.parseDate(EndDate, "Beneficiary().endDate", false);
        return item;
    }
}
