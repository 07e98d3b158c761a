/*
 * Stores a POST's body, answer class and listeners so that NetworkHelper.handleErrorResponse can
 * replay the request through accept. Keeping the original body object lets the repeat carry
 * exactly what was first posted.
 */
package network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error side of postJson: a redirect posts the same body to the new location; any other error
 * goes to errorListener.
 */
public final class PostJsonListener implements Response.ErrorListener, StringConsumer {

    public final NetworkHelper helper;
    public final Response.ErrorListener errorListener;
    public final Object body;
    public final Class responseClass;
    public final Response.Listener listener;

    public PostJsonListener(NetworkHelper helper, Response.ErrorListener errorListener, Object body, Class responseClass, Response.Listener listener) {
        this.helper = helper;
        this.errorListener = errorListener;
        this.body = body;
        this.responseClass = responseClass;
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkHelper.handleErrorResponse(error, errorListener, this);
    }

    @Override
    public final void accept(String location) {
        // The original listeners are reused, so the answer from the new location reaches the
        // caller as if the first post had succeeded.
        helper.postJson(location, body, responseClass, listener, errorListener);
    }
}
