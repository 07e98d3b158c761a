/*
 * Plain data holder read by SearchColumnCollector, which walks DataModel from the main guid and
 * turns ColumnsAndConditions into a map keyed by column type.
 */
package com.jaltetec.didgah.ddm.refactore.model;

import java.util.List;

/**
 * The search columns answer: the data model searched and the ones it links to (each with its
 * columns and links), and the condition types each column type allows.
 */
public class DdmSearchDataResponseModel {
    public datamodel.DataModel[] DataModel;
    public List<ColumnsAndConditionModel> ColumnsAndConditions;
}
