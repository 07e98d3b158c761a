/*
 * Turns a failed post into either a retry or a report: onErrorResponse hands the error to
 * NetworkHelper.handleErrorResponse with this object as the consumer, and accept is the path back
 * in with the new location.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error side of postObject: a redirect posts the same body to the new location; any other error
 * goes to errorListener.
 */
public final class PostObjectListener implements Response.ErrorListener, StringConsumer {

    public final NetworkHelper helper;
    public final Object body;
    public final Response.ErrorListener errorListener;
    public final Response.Listener listener;

    public PostObjectListener(NetworkHelper helper, Object body, Response.ErrorListener errorListener, Response.Listener listener) {
        this.helper = helper;
        this.body = body;
        this.errorListener = errorListener;
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkHelper.handleErrorResponse(error, errorListener, this);
    }

    @Override
    public final void accept(String location) {
        // Posts the same body again with the caller's original listener and errorListener, so the
        // caller still gets the final answer or error.
        helper.postObject(location, body, listener, errorListener);
    }
}
