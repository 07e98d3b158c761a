/*
 * Gives loaders one callback type whose four result methods all default to doing nothing, with
 * failures coming through ExceptionListener.
 */
package callback;

import java.util.ArrayList;

import app.async.ExceptionListener;
import app.document.DocumentDetail;
import definition.DdmForm;

/**
 * Receives what a loader brings back: a document's detail, a page of documents, a yes/no answer
 * about a key, or a DDM form. Each callback overrides the answers it asks for; the others are
 * never delivered to it and are ignored.
 */
public abstract class BaseCallback implements ExceptionListener {

    public void onDocumentLoaded(DocumentDetail document) {
    }

    /**
     * The list is untyped, so the receiver casts its elements; the request code tells which
     * request the page answers.
     */
    public void onDocumentsLoaded(int requestCode, ArrayList items) {
    }

    public void onSearchConditionLoaded(String key, boolean value) {
    }

    public void onDdmFormLoaded(DdmForm validationResult) {
    }
}
