/*
 * Keeps every setting of a GET so the request can be repeated. onErrorResponse hands the error to
 * NetworkHelper.handleErrorResponse, which may call accept with a new location. accept then
 * reissues requestObject with the same class, listeners, caching and time-out.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error side of a GET object request: a redirect is followed by requesting the new location with
 * the same settings; any other error goes to errorListener.
 */
public final class ObjectResponseListener implements Response.ErrorListener, StringConsumer {

    public final int timeOut;
    public final NetworkHelper helper;
    public final Class responseClass;
    public final Response.ErrorListener errorListener;
    public final Response.Listener listener;
    public final boolean shouldCache;

    public ObjectResponseListener(int timeOut, NetworkHelper helper, Class responseClass, Response.ErrorListener errorListener, Response.Listener listener, boolean shouldCache) {
        this.timeOut = timeOut;
        this.helper = helper;
        this.responseClass = responseClass;
        this.errorListener = errorListener;
        this.listener = listener;
        this.shouldCache = shouldCache;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkHelper.handleErrorResponse(error, errorListener, this);
    }

    @Override
    public final void accept(String location) {
        // A GET redirected from one address to another ends with the original listener getting the
        // object parsed from the second address.
        helper.requestObject(location, responseClass, listener, errorListener, shouldCache, timeOut);
    }
}
