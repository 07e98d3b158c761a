/*
 * Holds the criteria of a document search on top of the inherited paging and folder parameters:
 * title, number and free text, template, tags, producer, beneficiaries, six date bounds, a DDM
 * search result and two flags for where the text is searched.
 */
package app.document.filter;

import com.jaltetec.didgah.ddm.refactore.search.DataModelSearchResult;

import app.document.TemplateChip;

import folder.FolderNode;

import java.util.ArrayList;

public final class DocumentFilter
        extends FilterParams {
    public ArrayList beneficiaries;
    public DataModelSearchResult searchCriteria;
    public long createStartDate;
    public long createEndDate;
    public long eraseStartDate;
    public long eraseEndDate;
    public long expireStartDate;
    public long expireEndDate;
    public String title;
    public String number;
    public TemplateChip template;
    public ArrayList tags;
    public boolean searchInAttachments;
    public boolean searchInDocumentText;
    public String searchText;
    public StaffChip producer;

    /**
     * Folder id, page size and page number are set by FilterParams; each field declared here
     * starts at its Java default (null, 0 or false).
     */
    public DocumentFilter(FolderNode node, int pageNumber, String selectedStaffId) {
        super(node, pageNumber, selectedStaffId);
    }
}
