package network;

import com.android.volley.Response;

/**
 * Receives both the text a string request returns and the error it fails with.
 */
public interface StringResponseListener extends Response.Listener<String>, Response.ErrorListener {
}
