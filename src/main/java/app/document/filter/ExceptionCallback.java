/*
 * Acts as the filter fragment's error callback for its lookups and also receives the
 * individual-search and filter-data results. Errors are passed to the fragment's errorHandler with
 * a tag string: mode 0 names the template callback, mode 1 the individual-selection callback, and
 * any other mode the tag callback. Individual-search results are routed by request code into the
 * producer or beneficiaries token view.
 */
package app.document.filter;

import java.util.ArrayList;

import app.async.AsyncOperationException;

import individuals.IndividualSearchCallback;

import task.ApiTask;

// Error callback of the filter's lookups; the mode only selects the tag that is reported.
public final class ExceptionCallback
        implements ApiTask.Callback, IndividualSearchCallback {
    public final int mode;
    public final DocumentFilterFragment fragment;

    public ExceptionCallback(DocumentFilterFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onExceptionOccurred(int id, AsyncOperationException e) {
        switch (mode) {
            case 0: {
                this.fragment.errorHandler.handleException(this.fragment.getActivity(), e, "DocumentFilterFragment$TemplateCallback.onExceptionOccurred()");
                break;
            }
            case 1: {
                this.fragment.errorHandler.handleException(this.fragment.getActivity(), e, "DocumentFilterFragment$SelectIndividualCallback.onExceptionOccurred()");
                break;
            }
            // Reached for every mode other than 0 and 1.
            default: {
                this.fragment.errorHandler.handleException(this.fragment.getActivity(), e, "DocumentFilterFragment$TagCallback.onExceptionOccurred()");
            }
        }
    }

    /**
     * The filter's suggestions arrived: the templates and tags are offered in their token views
     * and the form is filled from the filter.
     */
    @Override
    public final void onFilterDataLoaded(ArrayList templates, ArrayList tags) {
        fragment.templateSuggestions = templates;
        fragment.tagSuggestions = tags;
        // The suggestion lists are stored before bindFilterForm runs, so the form is built with
        // them.
        fragment.bindFilterForm(true);
    }

    @Override
    public final void onIndividualsLoaded(int requestCode, String searchTerms, ArrayList list) {
        DocumentFilterFragment filter = fragment;
        // Codes 3 and 4 are the request codes FilterChipsListener uses for its producer and
        // beneficiaries searches. Results with any other code are ignored.
        if (requestCode == 3) {
            filter.binding.tokenCompleteTextViewProducer.setItems(searchTerms, list);
        } else if (requestCode == 4) {
            filter.binding.tokenCompleteTextViewBeneficiaries.setItems(searchTerms, list);
        }
    }
}
