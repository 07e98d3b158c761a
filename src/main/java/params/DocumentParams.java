/*
 * Plain immutable pair of identifiers, set once in the constructor and read by the detail request.
 */
package params;

/**
 * What the detail request needs: the document, and the staff it is opened as.
 */
public final class DocumentParams {

    public final String documentId;
    public final String staffEncId;

    public DocumentParams(String documentId, String staffEncId) {
        this.documentId = documentId;
        this.staffEncId = staffEncId;
    }
}
