/*
 * Serves as a string request's Volley error listener: errors go to
 * NetworkHelper.handleErrorResponse with this object as the consumer, and accept is where a
 * redirect comes back in.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error side of a string request: a redirect is followed by asking the new location again (kind 0
 * with getStringAsync, any other kind with fetchStringAsync); any other error goes to
 * errorListener.
 */
public final class StringRedirectListener implements Response.ErrorListener, StringConsumer {

    public final NetworkHelper helper;
    public final StringResponseListener errorListener;
    public final StringResponseListener listener;
    public final int kind;

    public StringRedirectListener(NetworkHelper helper, StringResponseListener errorListener, StringResponseListener listener, int kind) {
        this.helper = helper;
        this.errorListener = errorListener;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkHelper.handleErrorResponse(error, errorListener, this);
    }

    @Override
    public final void accept(String location) {
        // The same listener and errorListener are passed on, so the caller's callbacks get the
        // result of the redirected request.
        if (kind == 0) {
            helper.getStringAsync(location, listener, errorListener);
        } else {
            helper.fetchStringAsync(location, listener, errorListener);
        }
    }
}
