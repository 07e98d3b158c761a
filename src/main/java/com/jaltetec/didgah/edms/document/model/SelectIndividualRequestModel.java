/*
 * Carries the title text used to look up individuals for selection.
 */
package com.jaltetec.didgah.edms.document.model;

public class SelectIndividualRequestModel {

    public String Title;
}
