package app.document.filter;

import app.async.AsyncOperationException;
import app.async.ExceptionListener;

// Error callback of the filter's lookups; the mode only selects the tag that is reported.
public final class ExceptionCallback
        implements ExceptionListener {
    public final int mode;
    public final DocumentFilterFragment fragment;

    public ExceptionCallback(DocumentFilterFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onExceptionOccurred(int id, AsyncOperationException e) {
        // Modes 0 and 1 name template and individual lookups. Every other mode is reported under
        // the tag name, so the third argument only labels the source.
        switch (mode) {
            case 0: {
                this.fragment.dateFormatHelper.handleException(this.fragment.u(), e, "DocumentFilterFragment$TemplateCallback.onExceptionOccurred()");
                break;
            }
            case 1: {
                this.fragment.dateFormatHelper.handleException(this.fragment.u(), e, "DocumentFilterFragment$SelectIndividualCallback.onExceptionOccurred()");
                break;
            }
            default: {
                this.fragment.dateFormatHelper.handleException(this.fragment.u(), e, "DocumentFilterFragment$TagCallback.onExceptionOccurred()");
            }
        }
    }
}
