/*
 * Falls back to the answer stored for a URL when a request fails, through the single shared
 * INSTANCE.
 */
package cache;

import android.content.Context;

import com.android.volley.VolleyError;
import com.jaltetec.didgah.common.preferences.ClientCachedData;

import app.async.AsyncOperationException;

/**
 * When the server cannot be asked, the last answer kept for the address is used; without one the
 * failure is reported.
 */
public final class CacheErrorHandler {

    public static final CacheErrorHandler INSTANCE = new CacheErrorHandler();

    private CacheErrorHandler() {
    }

    public void onError(Context context, String url, VolleyError error, CacheValidationCallback callback) {
        ClientCachedData stored = ClientCachedData.read(context, url);
        // The stored answer goes through onDataLoaded exactly like a fresh one, so it is parsed
        // and validated the same way; only with nothing stored does the original Volley error
        // reach the callback.
        if (stored != null)
            callback.onDataLoaded(stored);
        else
            callback.onError(new AsyncOperationException(error));
    }
}
