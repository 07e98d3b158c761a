/*
 * Volley GET that returns text: headers come from the helper, response headers pass through
 * NetworkHelper.processResponseHeaders before the body is decoded, and the text goes to the
 * listener on Volley's delivery thread.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A GET whose answer is handed over as text, with the helper's headers (session cookie included).
 */
public final class StringRequest extends Request<String> {

    public final NetworkHelper helper;
    public final StringResponseListener listener;

    public StringRequest(NetworkHelper helper, String url, StringResponseListener listener, StringRedirectListener errorListener) {
        super(Method.GET, url, errorListener);
        this.helper = helper;
        this.listener = listener;
    }

    public StringRequest(NetworkHelper helper, String url, StringResponseListener listener, StringRedirectListener errorListener, byte kind) {
        this(helper, url, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return helper.buildHeaders(false);
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        // Header processing comes first, on Volley's worker thread, before the body is turned into
        // text.
        NetworkHelper.processResponseHeaders(response);
        // The body is always decoded as UTF-8 whatever charset the server declares, and the null
        // cache entry keeps Volley from caching the answer.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
    }

    @Override
    protected final void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
