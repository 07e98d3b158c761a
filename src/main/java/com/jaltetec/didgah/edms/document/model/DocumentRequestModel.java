/*
 * Names one page of documents in a folder, by page number and page size.
 */
package com.jaltetec.didgah.edms.document.model;

public class DocumentRequestModel {

    public int PageNumber;
    public int PageSize;
    public String FolderId;
}
