/*
 * A Volley request that reads the whole answer as UTF-8 text and returns either that text or an
 * object Gson builds from it. The constructor chooses the method: the one without a body makes a
 * GET, and the two with a body make POSTs. The shorter POST constructor expects a plain string
 * answer. Volley parses on a worker thread and then delivers the result to the listener.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import json.JsonConverter;

/**
 * A request whose answer is parsed from JSON into responseClass (String.class keeps the raw text).
 * A GET carries no body; a POST sends its body as JSON, or as it is when it is already a string.
 * The answer's headers go through NetworkHelper.processResponseHeaders (cookies, remote wipe).
 */
public final class ObjectRequest extends Request<Object> {

    public final Class responseClass;
    public final HashMap headers;
    public final Response.Listener listener;
    public final String body;

    public ObjectRequest(String url, Class responseClass, HashMap headers, Response.Listener listener, Response.ErrorListener errorListener, int kind) {
        super(Method.GET, url, errorListener);
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;
        this.body = null;
    }

    public ObjectRequest(String url, Object body, Class responseClass, HashMap headers, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.responseClass = responseClass;
        this.headers = headers;
        this.listener = listener;
        // A String "{}" is sent as it is, a model object is serialized with Gson, and null sends
        // no body.
        this.body = body == null || body instanceof String ? (String) body : new JsonConverter().toJson(body);
    }

    public ObjectRequest(String url, Object body, HashMap headers, Response.Listener listener, Response.ErrorListener errorListener) {
        this(url, body, String.class, headers, listener, errorListener);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // A null header map gives an empty map, so Volley always gets one.
        return headers != null ? headers : new HashMap<String, String>();
    }

    @Override
    public final String getBodyContentType() {
        // Every request reports this content type; a GET still sends nothing, since its body is
        // null.
        return "application/json; charset=utf-8";
    }

    @Override
    public final byte[] getBody() {
        return body != null ? body.getBytes(StandardCharsets.UTF_8) : null;
    }

    @Override
    protected final Response<Object> parseNetworkResponse(NetworkResponse response) {
        // Headers are processed before the body is parsed, so they are handled even when parsing
        // then fails.
        NetworkHelper.processResponseHeaders(response);
        try {
            String text = new String(response.data, StandardCharsets.UTF_8);
            Object value = responseClass == String.class ? text : new JsonConverter().fromJson(responseClass, text);
            // Passing null as the cache entry keeps Volley from caching the answer.
            return Response.success(value, null);
        } catch (Exception e) {
            // Any parse failure, such as bad JSON for a model class, becomes a ParseError sent to
            // the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected final void deliverResponse(Object response) {
        listener.onResponse(response);
    }
}
