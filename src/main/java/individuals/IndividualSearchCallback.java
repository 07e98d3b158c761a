package individuals;

import java.util.ArrayList;

import app.async.ExceptionListener;

/**
 * Receives the staff and departments found for an IndividualSearch, or its failure.
 */
public interface IndividualSearchCallback extends ExceptionListener {

    /**
     * requestCode is the one the search was started with; keyword the word searched.
     */
    void onIndividualsLoaded(int requestCode, String keyword, ArrayList individuals);
}
