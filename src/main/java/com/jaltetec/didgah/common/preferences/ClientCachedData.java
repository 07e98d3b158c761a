/*
 * Fetches data through NetworkHelper and keeps each answer as JSON in a private preferences file,
 * keyed by its URL. load compares the fresh header with the stored one and delivers a single
 * result per request. fetchConfiguration builds the configuration URL from VersionUtils.apiBase,
 * initializing VersionUtils first when it has no instance. Failures reach the error handler
 * together with the URL and the callback.
 */
package com.jaltetec.didgah.common.preferences;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.jaltetec.didgah.common.version.VersionUtils;

import cache.CacheErrorHandler;
import cache.CacheValidationCallback;
import network.NetworkHelper;

/**
 * Data the server sends with a Header (a hash of the Data). The last answer of each address is
 * kept, so a failed request can fall back to it.
 */
public class ClientCachedData {

    public static final int CONFIGURATION = 0;

    @SerializedName("Header")
    public String header;
    @SerializedName("Data")
    public JsonElement data;

    /**
     * Loads cached data of the given kind (only the configuration is known) and hands it to the
     * callback. A failure goes to the error handler.
     */
    public static void fetchConfiguration(int kind, Application application, CacheValidationCallback callback, CacheErrorHandler errorHandler) {
        if (VersionUtils.instance == null)
            VersionUtils.initialize(application);
        final String url = VersionUtils.apiBase + "/configuration/configuration/Get";
        load(application, url,
                response -> callback.onDataLoaded(response),
                error -> errorHandler.onError(application, url, error, callback));
    }

    /**
     * Requests the address and keeps the answer unless the stored one has the same header.
     */
    public static void load(final Context context, final String url, final Response.Listener<ClientCachedData> listener,
                            final Response.ErrorListener errorListener) {
        NetworkHelper.getInstance(context).getObject(url, ClientCachedData.class, response -> {
            ClientCachedData fresh = (ClientCachedData) response;
            ClientCachedData stored = read(context, url);
            // Example: with stored header "a" and fresh header "a", the stored copy is delivered
            // and nothing is written. With fresh header "b" or null, or nothing stored yet, the
            // fresh copy is written and delivered.
            if (stored == null || fresh.header == null || !fresh.header.equals(stored.header)) {
                // apply writes to disk in the background, but the in-memory value changes at once,
                // so a following read already sees it.
                getPreferences(context).edit().putString(url, new Gson().toJson(fresh)).apply();
                listener.onResponse(fresh);
            } else {
                listener.onResponse(stored);
            }
        }, errorListener);
    }

    /**
     * The last answer kept for the address, or null.
     */
    public static ClientCachedData read(Context context, String url) {
        String json = getPreferences(context).getString(url, null);
        // Gson rebuilds both fields; a stored entry that is not valid JSON makes fromJson throw.
        return json != null ? new Gson().fromJson(json, ClientCachedData.class) : null;
    }

    public static SharedPreferences getPreferences(Context context) {
        // All cached answers share one private file, with one string entry per URL.
        return context.getSharedPreferences("client_cached_data", Context.MODE_PRIVATE);
    }
}
