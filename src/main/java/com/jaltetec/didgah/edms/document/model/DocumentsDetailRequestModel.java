/*
 * Names the single document whose detail is requested, by its Id.
 */
package com.jaltetec.didgah.edms.document.model;

public class DocumentsDetailRequestModel {

    public String Id;
}
