/*
 * Plain request body holding only the keyword typed into the staff search.
 */
package com.jaltetec.didgah.ddm.refactore.model;

/**
 * Staff search text.
 */
public class SearchStaffByKeywordRequestModel {
    public String Keyword;
}
