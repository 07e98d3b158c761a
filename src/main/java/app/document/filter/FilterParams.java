/*
 * Serializable paging and scope parameters for a document list: the folder id, page size, page
 * number, selected staff id and an enabled flag.
 */
package app.document.filter;

import folder.FolderNode;

import java.io.Serializable;

public class FilterParams
        implements Serializable {
    public boolean enabled;
    public String folderId;
    public int pageSize;
    public int pageNumber;
    public String selectedStaffId;

    public FilterParams(FolderNode node, int pageNumber, String selectedStaffId) {
        this.selectedStaffId = selectedStaffId;
        // A null node gives an empty folder id rather than null.
        this.folderId = node != null ? node.id : "";
        // The page size is always 20 when this constructor is used.
        this.pageSize = 20;
        this.pageNumber = pageNumber;
    }

    public FilterParams() {
    }
}
