package com.jaltetec.didgah.edms.document.model;

import documentdetail.BeneficiaryType;
import app.document2.TextHolder;

import exchange.Exchangeable;
import exchange.ViewUtils;

public class BeneficiaryModel implements Exchangeable {

    public String Id;
    public String Title;
    public int Type;
    public String StartDate;
    public String EndDate;

    @Override
    public TextHolder exchange(final Object... params) {
        // Builds a TextHolder that carries the beneficiary Title; params are not used.
        final TextHolder item = new TextHolder();
        item.text = Title;
        BeneficiaryType.getType(Type);
        ViewUtils.validateDate(StartDate, "Beneficiary().startDate", false);
        ViewUtils.validateDate(EndDate, "Beneficiary().endDate", false);
        return item;
    }
}
