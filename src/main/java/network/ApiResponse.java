/*
 * Holds either a result or a VolleyError for a finished call; result is filled in after
 * construction, and error may be given up front.
 */
package network;

import com.android.volley.VolleyError;

/**
 * The outcome of a synchronous request: the parsed result, or the error it failed with.
 */
public final class ApiResponse {

    public final int kind;
    public Object result;
    public VolleyError error;

    public ApiResponse(int kind, boolean failed) {
        this.kind = kind;
    }

    public ApiResponse(int kind, VolleyError error) {
        this.kind = kind;
        this.error = error;
    }
}
