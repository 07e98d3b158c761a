/*
 * Sends the app's HTTP traffic in two ways: a Volley request queue for asynchronous and blocking
 * string and object calls, and raw HttpURLConnection code for streamed downloads and multipart
 * uploads, sent either in 1 MiB chunks or as one batch. Every path shares a static cookie map.
 * storeCookies and parseCookies fill it from Set-Cookie headers, and buildCookieHeader turns it
 * back into a Cookie header. Status 301, 307 and 308 are never followed by the connection itself;
 * they are handled here by storing cookies, persisting them through AccountStore and reissuing the
 * call to the Location. The constructor is the only place that sets appContext, so getInstance or
 * getSharedInstance must run before isNetworkConnected or any cookie-persisting path.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.jaltetec.didgah.common.network.model.FileChunkHeaderModel;
import com.jaltetec.didgah.common.version.VersionUtils;
import com.jaltetec.didgah.ddm.refactore.view.FileTaskCallback;

import app.file.DownloadFileTask;

import json.JsonConverter;

import util.FileInfo;
import util.ViewUtils;

import com.android.volley.toolbox.RequestFuture;

import account.AccountStore;

import app.async.AsyncOperationException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

public final class NetworkHelper {

    /**
     * Lower-case attribute names that parseCookies drops, so only real name=value cookies reach
     * the shared map; filled in the static initializer.
     */
    public static final ArrayList ignoredCookieAttributes;
    /**
     * Process-wide cookie map keyed by cookie name; null until the first non-empty Set-Cookie
     * value is stored, and a later cookie with the same name replaces the earlier value.
     */
    public static HashMap cookies;
    /**
     * Set by processResponseHeaders from the remote-wipe header, and reset to false on every
     * getInstance or getSharedInstance call.
     */
    public static boolean remoteWipe;
    /**
     * Raw CacheTime header of the last response passed to processResponseHeaders, or null when
     * that response had none.
     */
    public static String cacheTime;
    /**
     * Lazily created singleton; the request methods queue through it rather than through this, so
     * they assume it already exists.
     */
    public static NetworkHelper instance;
    /**
     * Built once in the static initializer as model, a space, then brand, and sent as User-Agent
     * on every request.
     */
    public static final String userAgent;
    /**
     * Application context of whichever context created the instance; static methods dereference it
     * and fail with a NullPointerException if no instance was built yet.
     */
    public static Context appContext;
    /**
     * Status placed in a synthetic NetworkResponse when there is no connectivity, letting error
     * listeners tell an offline failure from a real server answer.
     */
    public static final int offlineErrorCode = 625;
    public static final String deviceModelName = Build.MODEL;
    public RequestQueue requestQueue;
    /**
     * Merged last in buildHeaders, so an entry here overrides a default header of the same name;
     * getInstance clears it, so setExtraHeaders has to be called after that.
     */
    public HashMap extraHeaders;

    /**
     * Stores the caller's application context in the static field, replacing any earlier one, and
     * creates the Volley queue this instance adds requests to.
     */
    public NetworkHelper(Context context) {
        appContext = context.getApplicationContext();

        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(appContext);
        }
        requestQueue = this.requestQueue;

        new LruCache(10);

        new HashMap();
        new HashMap();
        Handler handler = new Handler(Looper.getMainLooper());
    }

    /**
     * True only when a ConnectivityManager exists and its active network is connected or
     * connecting; no manager or no active network both give false.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    /**
     * Streams the resource at path into every stream of targetFiles at once. Cookies go only to
     * the server host: authenticate_check when non-empty, otherwise the shared map. A 408 answer
     * gets one fresh attempt. A 301, 307 or 308 with a Location recurses with the merged cookie
     * header. Any other non-200 status throws. Once copying starts, the finally block closes all
     * targets and records in the task whether the whole stream was copied.
     */
    public static void downloadFile(String path, String authenticate_check, FileTaskCallback cback, OutputStream[] targetFiles) throws Exception {
        // The callback's owner must be a DownloadFileTask; the cast runs outside the try, so a
        // wrong owner throws without discardDownload being called.
        DownloadFileTask fileTask = (DownloadFileTask) cback.owner;
        final String user_agent = userAgent;
        try {
            URLConnection conn;
            // Only selects the cast used to read the status; HttpsURLConnection extends
            // HttpURLConnection, so both branches call the same getResponseCode.
            boolean isSecured = path.startsWith("https://");
            URL url = new URL(path);
            // The session cookies go to the server's own host alone, never to another host that a redirect names.
            boolean serverHost = url.getHost().equalsIgnoreCase(Uri.parse(VersionUtils.address).getHost());
            // Automatic redirects are switched off on the next line so each hop reaches the manual
            // redirect branch below, where its Set-Cookie values are captured and re-sent.
            conn = url.openConnection();
            ((HttpURLConnection) conn).setInstanceFollowRedirects(false);

            // An explicit cookie string takes precedence over the shared map; on a redirect hop
            // the caller passes buildCookieHeader(), which already contains the cookies just
            // stored.
            if (serverHost) {
                if (!TextUtils.isEmpty(authenticate_check))
                    conn.setRequestProperty("Cookie", authenticate_check);
                else if (hasCookies())
                    conn.setRequestProperty("Cookie", buildCookieHeader());
            }
            conn.setRequestProperty("User-Agent", user_agent);
            conn.setRequestProperty("Accept", "*/*");

            conn.connect();

            int responseCode;
            try {
                // The status read is attempted a second time when the first attempt throws; an
                // exception from the second attempt propagates to the outer catch.
                responseCode = isSecured ? ((HttpsURLConnection) conn).getResponseCode() : ((HttpURLConnection) conn).getResponseCode();
            } catch (Exception e) {
                responseCode = isSecured ? ((HttpsURLConnection) conn).getResponseCode() : ((HttpURLConnection) conn).getResponseCode();
            }

            // Exactly one retry with 15 s connect and read timeouts; this retry sends only the
            // explicit authenticate_check cookie, and a second 408 is treated like any other
            // non-200 status.
            if (responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                URL retry_url = new URL(path);

                conn = retry_url.openConnection();

                if (serverHost) {
                    if (!TextUtils.isEmpty(authenticate_check))
                        conn.setRequestProperty("Cookie", authenticate_check);
                }
                conn.setRequestProperty("User-Agent", user_agent);
                conn.setRequestProperty("Accept", "*/*");

                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.connect();

                try {
                    responseCode = isSecured ? ((HttpsURLConnection) conn).getResponseCode() : ((HttpURLConnection) conn).getResponseCode();
                } catch (Exception e) {
                    responseCode = isSecured ? ((HttpsURLConnection) conn).getResponseCode() : ((HttpURLConnection) conn).getResponseCode();
                }
            }

            // Every status other than 200 ends in a redirect or an exception; for example 302 is
            // not in isRedirectCode and throws "Status code is: 302".
            if (responseCode != 200) {
                String redirectLocation;
                if (isRedirectCode(responseCode)) {

                    // The redirect's cookies are merged and persisted before following, so the
                    // next hop carries them in the header built on the recursive call.
                    String cookie = conn.getHeaderField("Set-Cookie");

                    storeCookies(cookie);
                    AccountStore.saveCookies(appContext, buildCookieHeader());
                    redirectLocation = conn.getHeaderField("Location");
                    if (redirectLocation != null) {
                        // The nested call receives the same callback and target streams and does
                        // the copying and closing itself; this call returns without touching them.
                        downloadFile(redirectLocation, buildCookieHeader(), cback, targetFiles);
                        return;
                    }
                }

                throw new Exception("Status code is: " + responseCode);
            }

            // Cancelled before any byte was read: each non-null target is closed and the method
            // returns without setting downloaded.
            if (cback.isCancelled()) {
                cback.discardDownload();
                for (OutputStream os : targetFiles) {
                    if (os != null)
                        os.close();
                }
                return;
            }

            // stays true unless the whole stream has been copied
            boolean errorExists = true;

            InputStream in = null;
            try {
                // -1 when the server sends no Content-Length; progress then stays at the initial
                // 0, because the ratio is only reported for a positive size.
                long maxSize = conn.getContentLength();

                in = conn.getInputStream();

                cback.onProgress(0f);
                final int BUFFER_SIZE = 4096;
                byte[] buffer = new byte[BUFFER_SIZE];
                long totalSize = 0;

                int count;
                // Each read chunk is written to every target, so all targets get identical bytes
                // and every entry must be non-null here. With maxSize 8192, one full 4096-byte
                // read reports 0.5.
                while ((count = in.read(buffer)) != -1) {
                    // A mid-copy cancel returns from inside the try, so the finally block still
                    // closes the streams and records downloaded as false.
                    if (cback.isCancelled()) {
                        cback.discardDownload();
                        return;
                    }

                    for (OutputStream targetFile : targetFiles) {
                        targetFile.write(buffer, 0, count);
                    }

                    totalSize += count;
                    if (maxSize > 0)
                        cback.onProgress((float) (totalSize * 1d / maxSize));
                }
                errorExists = false;
            } finally {
                if (in != null)
                    in.close();

                for (OutputStream os : targetFiles) {
                    if (os != null)
                        os.close();
                }

                // Ties the task's completion flag to errorExists, which becomes false only after
                // the read loop reached end of stream.
                fileTask.downloaded = !errorExists;
            }
        } catch (Exception e) {
            // Any failure, including the non-200 exception, discards the partial download before
            // the exception is rethrown to the caller.
            cback.discardDownload();
            throw e;
        }
    }


    /**
     * Merges the cookies parsed from a Set-Cookie value into the shared map, and does nothing on
     * null or empty input. With a map of {a=1} and the header "a=2; b=3; Path=/", the map becomes
     * {a=2, b=3}.
     */
    public static void storeCookies(String headerCookies) {
        if (!TextUtils.isEmpty(headerCookies)) {
            HashMap parsed = parseCookies(headerCookies);
            // On the first call the parsed map itself becomes the shared map.
            if (cookies == null)
                cookies = parsed;
            else {
                if (parsed != null) {
                    for (Object key : parsed.keySet()) {
                        cookies.put(key, parsed.get(key));
                    }
                }
            }
        }
    }

    /**
     * Pulls three things from a Volley response: its cookies, the remote-wipe flag and the
     * CacheTime value. All three feed the shared static fields.
     */
    public static void processResponseHeaders(NetworkResponse response) {
        // Exceptions from cookie parsing are swallowed, so the remote-wipe and CacheTime headers
        // are still read afterwards.
        try {
            storeCookies(response.headers.get("Set-Cookie"));
        } catch (Exception ex) {
            // malformed cookie headers are ignored
        }

        String remote = response.headers.get("remote-wipe");
        // The check is a case-sensitive substring test: "true" sets the flag but "True" does not,
        // and a missing header clears it.
        remoteWipe = remote != null && remote.contains("true");

        cacheTime = response.headers.get("CacheTime");
    }

    static {
        // Runs once at class load, before any method can call parseCookies, which depends on this
        // list.
        ArrayList list = new ArrayList();
        list.add("expires");
        list.add("domain");
        list.add("path");
        list.add("secure");
        list.add("httponly");
        list.add("samesite");

        ignoredCookieAttributes = list;
        userAgent = (Build.MODEL + " " + Build.BRAND);
    }

    /**
     * Splits on ";" and keeps each name=value piece whose lower-cased name is not an ignored
     * attribute; only the first "=" splits, so "sid=ab=c; HttpOnly" gives {sid="ab=c"}. Pieces
     * without "=" or with an empty value, such as "a=", are dropped. Null input gives null, and a
     * string with no usable piece gives an empty map.
     */
    public static HashMap parseCookies(String headerCookies) {
        if (headerCookies == null)
            return null;

        String[] cookiesArray = headerCookies.split(";");

        HashMap pairs = new HashMap();
        for (String cookie : cookiesArray) {
            // The split position is taken on the trimmed text, so the space after each ";" does
            // not shift the name/value boundary.
            int pos = cookie.trim().indexOf("=");
            if (pos >= 0 && pos < cookie.trim().length() - 1) {
                String key = cookie.trim().substring(0, pos);
                // Only the attribute check is lower-cased; the stored name keeps its case, so
                // "SID" and "sid" are separate entries.
                if (!ignoredCookieAttributes.contains(key.trim().toLowerCase()))
                    pairs.put(key.trim(), cookie.trim().substring(pos + 1).trim());
            }
        }

        return pairs;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; the context is used
     * only on that first call. Every call resets remoteWipe and drops extraHeaders, so neither
     * survives from an earlier caller.
     */
    public static synchronized NetworkHelper getInstance(Context context) {
        remoteWipe = false;
        if (instance == null) {
            instance = new NetworkHelper(context);
        }

        instance.extraHeaders = null;
        return instance;
    }

    /**
     * Behaves exactly like getInstance: it resets the same flags, drops the extra headers and
     * returns the same singleton.
     */
    public static synchronized NetworkHelper getSharedInstance(Context context) {
        remoteWipe = false;
        if (instance == null) {
            instance = new NetworkHelper(context);
        }

        instance.extraHeaders = null;
        return instance;
    }

    /**
     * The error itself must be non-null; null is returned when it carries no response or no
     * headers.
     */
    public static String getRedirectLocation(VolleyError errorMessage) {
        if (errorMessage.networkResponse != null && errorMessage.networkResponse.headers != null) {
            return errorMessage.networkResponse.headers.get("Location");
        }
        return null;
    }

    /**
     * Joins every entry as "name=value; " and trims the result, which removes only the last space.
     * For example {a=1, b=2} gives "a=1; b=2;" in HashMap order. Returns null when there is no map
     * and "" when the map is empty.
     */
    public static String buildCookieHeader() {
        if (cookies == null)
            return null;

        StringBuilder cookieValue = new StringBuilder();
        // Keys are iterated as Strings, so every key in the raw map must be a String.
        ArrayList<String> keys = new ArrayList<String>(cookies.keySet());
        for (String key : keys) {
            cookieValue.append(key)
                    .append("=")
                    .append(cookies.get(key))
                    .append("; ");
        }
        return cookieValue.toString().trim();
    }

    /**
     * For a 301, 307 or 308 that has a Location, stores and persists the cookies and hands the
     * location to redirectListener. Everything else, including a redirect without Location, goes
     * to errorListener.
     */
    public static void handleErrorResponse(
            VolleyError errorMessage,
            Response.ErrorListener errorListener,
            StringConsumer redirectListener) {
        if (isRedirect(errorMessage)) {
            processResponseHeaders(errorMessage.networkResponse);
            AccountStore.saveCookies(appContext, NetworkHelper.buildCookieHeader());
            String redirectLocation = getRedirectLocation(errorMessage);
            if (redirectLocation != null) {
                redirectListener.accept(redirectLocation);
                return;
            }
        }

        errorListener.onErrorResponse(errorMessage);
    }

    /**
     * Only 301, 307 and 308 count as redirects, so 302 and 303 are treated as plain failures on
     * every path.
     */
    public static boolean isRedirectCode(int originalStatusCode) {
        return originalStatusCode == 301
                || originalStatusCode == 307
                || originalStatusCode == 308;
    }

    public static boolean isRedirect(VolleyError errorMessage) {
        return errorMessage != null && errorMessage.networkResponse != null
                && isRedirectCode(errorMessage.networkResponse.statusCode);
    }

    public static boolean hasCookies() {
        return cookies != null && !cookies.isEmpty();
    }


    public final HashMap buildHeaders(boolean isJsonRequest) {
        HashMap headers = new HashMap();

        if (hasCookies())
            headers.put("Cookie", buildCookieHeader());

        headers.put("User-Agent", userAgent);
        headers.put("Accept", "*/*");

        if (isJsonRequest)
            headers.put("Content-Type", "application/json");
        headers.put("Accept-Encoding", "UTF-8");

        if (this.extraHeaders != null) {
            for (Object key : this.extraHeaders.keySet()) {
                headers.put(key, this.extraHeaders.get(key));
            }
        }

        return headers;
    }

    /**
     * Blocks the caller until a result arrives or 60 s pass. Volley delivers results on the main
     * looper by default, so calling this from the main thread would only end by timeout. A
     * redirect with a Location is followed by a new blocking call. Other failures are returned
     * inside an ApiResponse rather than thrown.
     */
    public final ApiResponse getSynchronously(String path) {
        RequestFuture future = RequestFuture.newFuture();
        HashMap headers = buildHeaders(false);
        // The future acts as both success and error listener, so a Volley error surfaces as an
        // ExecutionException from get().
        Request request = new ObjectRequest(path, String.class, headers, future, future, 2);
        // Allows 60 s per attempt, 3 retries and no backoff; the 60 s cap on get() can end the
        // wait before the retries finish.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 0.0f));
        request.setShouldCache(false);
        NetworkHelper.instance.addToQueue(request);
        try {
            Object value = future.get(60000, TimeUnit.MILLISECONDS);
            ApiResponse response = new ApiResponse(26, false);
            response.result = value;
            return response;
        } catch (InterruptedException | ExecutionException | TimeoutException err) {
            String redirectLocation;

            if (err instanceof ExecutionException) {

                if (err.getCause() != null && err.getCause() instanceof VolleyError) {

                    NetworkResponse jsonError = ((VolleyError) err.getCause()).networkResponse;
                    // Only the network response is kept; the original error's subtype and message
                    // are not carried into the new VolleyError.
                    VolleyError errorMessage = new VolleyError(jsonError);

                    if (isRedirect(errorMessage)) {
                        processResponseHeaders(errorMessage.networkResponse);
                        AccountStore.saveCookies(appContext, NetworkHelper.buildCookieHeader());
                        redirectLocation = getRedirectLocation(errorMessage);
                        if (redirectLocation != null) {
                            // Follows the redirect with a fresh blocking request whose headers
                            // include the cookies just stored.
                            return getSynchronously(redirectLocation);
                        }
                    } else {
                        return new ApiResponse(26, errorMessage);
                    }
                }
            }
            // Interrupts, timeouts, non-Volley causes and redirects without a Location all end
            // here, wrapped in a VolleyError whose cause is the caught exception.
            VolleyError ddmSearchModel = new VolleyError(err);
            return new ApiResponse(26, ddmSearchModel);
        }
    }

    /**
     * Cached variant of requestObject: 60 s timeout with 3 retries.
     */
    public final void getObject(String path, Class aClass, Response.Listener responseListener, Response.ErrorListener errorListener) {
        requestObject(path, aClass, responseListener, errorListener, true, 60000);
    }

    /**
     * shouldCache only picks the retry count, 3 or 0; Volley's response cache is always switched
     * off below. Errors pass through ObjectResponseListener, which receives the same arguments,
     * including the original success listener.
     */
    public final void requestObject(String path, final Class classOfT, Response.Listener responseListener, Response.ErrorListener errorListener, boolean shouldCache, int timeOut) {
        if (isNetworkConnected()) {
            HashMap headers = buildHeaders(false);
            Request request = new ObjectRequest(path, classOfT, headers, responseListener, new ObjectResponseListener(timeOut, this, classOfT, errorListener, responseListener, shouldCache), 1);
            if (shouldCache)
                request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 3, 0f));
            else
                request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 0, 0f));
            request.setShouldCache(false);
            NetworkHelper.instance.addToQueue(request);
        } else {
            // Offline: the error listener runs synchronously on the calling thread and no request
            // is queued.
            NetworkResponse jsonError = new NetworkResponse(NetworkHelper.offlineErrorCode, null, false, 0, null);
            VolleyError ddmSearchModel = new VolleyError(jsonError);
            errorListener.onErrorResponse(ddmSearchModel);
        }
    }

    /**
     * String GET with a 60 s timeout and 3 retries; failures and redirects are routed through
     * StringRedirectListener.
     */
    public final void getStringAsync(String path, StringResponseListener successListener, StringResponseListener errorListener) {
        if (isNetworkConnected()) {
            Request request = new StringRequest(this, path, successListener, new StringRedirectListener(this, errorListener, successListener, 0));
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 0.0f));
            request.setShouldCache(false);
            NetworkHelper.instance.addToQueue(request);
        } else {
            NetworkResponse jsonError = new NetworkResponse(NetworkHelper.offlineErrorCode, null, false, 0, null);
            VolleyError ddmSearchModel = new VolleyError(jsonError);
            errorListener.onErrorResponse(ddmSearchModel);
        }
    }

    /**
     * Sends body as JSON with a Content-Type header and zero retries, so Volley never resends a
     * timed-out POST.
     */
    public final void postJson(String path
            , Object body
            , final Class classOfT
            , Response.Listener responseListener
            , Response.ErrorListener errorListener) {
        if (isNetworkConnected()) {
            HashMap headers = buildHeaders(true);
            Request request = new ObjectRequest(path, body, classOfT, headers, responseListener, new PostJsonListener(this, errorListener, body, classOfT, responseListener));
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.0F));
            request.setShouldCache(false);
            NetworkHelper.instance.addToQueue(request);
        } else {
            NetworkResponse jsonError = new NetworkResponse(offlineErrorCode, null, false, 0, null);
            VolleyError ddmSearchModel = new VolleyError(jsonError);
            errorListener.onErrorResponse(ddmSearchModel);
        }
    }

    /**
     * Same flow as postJson, but without a result class in the request or in the error listener.
     */
    public final void postObject(String path, Object body, Response.Listener responseListener, Response.ErrorListener errorListener) {
        if (NetworkHelper.isNetworkConnected()) {
            HashMap headers = buildHeaders(true);
            Request request = new ObjectRequest(path, body, headers, responseListener, new PostObjectListener(this, body, errorListener, responseListener));
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0f));
            request.setShouldCache(false);
            NetworkHelper.instance.addToQueue(request);
        } else {
            NetworkResponse jsonError = new NetworkResponse(NetworkHelper.offlineErrorCode, null, false, 0, null);
            VolleyError ddmSearchModel = new VolleyError(jsonError);
            errorListener.onErrorResponse(ddmSearchModel);
        }
    }

    /**
     * Same as getStringAsync, but with zero retries, the other StringRequest constructor and a
     * different StringRedirectListener flag.
     */
    public final void fetchStringAsync(String path, StringResponseListener successListener, StringResponseListener errorListener) {
        if (isNetworkConnected()) {
            StringRequest request = new StringRequest(this, path, successListener, new StringRedirectListener(this, errorListener, successListener, 1), (byte) 0);
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0f));
            request.setShouldCache(false);
            NetworkHelper.instance.addToQueue(request);
        } else {
            NetworkResponse jsonError = new NetworkResponse(NetworkHelper.offlineErrorCode, null, false, 0, null);
            VolleyError ddmSearchModel = new VolleyError(jsonError);
            errorListener.onErrorResponse(ddmSearchModel);
        }
    }

    /**
     * Replaces any earlier extras; no pairs leaves an empty map. Both parts of each pair are cast
     * to String, so a non-String part throws ClassCastException.
     */
    public final void setExtraHeaders(Pair... pairs) {
        extraHeaders = new HashMap();
        for (Pair pair : pairs) {
            extraHeaders.put((String) pair.first, (String) pair.second);
        }
    }

    /**
     * Creates the queue lazily when the instance has none, then adds the request.
     */
    public final void addToQueue(Request request) {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(appContext);
        }
        requestQueue = this.requestQueue;
        requestQueue.add(request);
    }


    /**
     * Asks the server for a file name through a blocking beginChunkUpload GET. The file is then
     * posted in 1 MiB parts, one multipart POST per part, each carrying a ChunkDetails JSON
     * header. A 206 answer accepts an intermediate part. A 200 returns the URL-decoded body. A
     * redirect restarts the whole upload at the Location. Other answers become a TransferResult
     * holding an exception; only cancellation and I/O errors are thrown.
     */
    public static TransferResult uploadFileChunk(Context context
            , Pair header
            , FileInfo file
            , FileTaskCallback fileTask
            , long completedUpload
            , long totalSizeAllToUpload
            , RequestSettings uploadTarget) throws CancelledException, IOException {
        if (file == null)
            return new TransferResult(new Exception("File is null"));

        java.io.InputStream fis;
        String attachedFileName = file.name;
        // This stream only tests that the file can be opened; the bytes are read from the stream
        // opened just before the part loop.
        if (file.openInputStream(context) == null)
            return new TransferResult(new Exception("InputStream is null"));

        TransferResult upResult;

        // getInstance here also clears extraHeaders and resets remoteWipe for every caller sharing
        // the singleton.
        NetworkHelper helper = NetworkHelper.getInstance(context);
        final String address = VersionUtils.address;
        String beginChunkPath = VersionUtils.ddmServiceAddress + "/file/upload/beginChunkUpload";
        // The begin call blocks on Volley, so this method must run off the main thread.
        ApiResponse beginChunk = helper.getSynchronously(beginChunkPath);

        if (beginChunk == null) {
            return new TransferResult(new Exception("beginChunkUploadResult is null"));
        }

        final String randomName = (String) beginChunk.result;
        VolleyError chunkError = beginChunk.error;
        if (chunkError != null) {
            return new TransferResult(new Exception(chunkError));
        }
        if (TextUtils.isEmpty(randomName)) {
            return new TransferResult(new Exception("RandomFileName is null"));
        }

        // upload file in chunks
        int effectiveChunkSize = 1024 * 1024;
        long attachedFileSize = file.size;
        // A 2.5 MiB file gives ceil(2.5) = 3 parts, numbered 0 to 2, with IsLastChunk true for
        // part 2. A zero-byte file gives 0 parts, skips the loop and returns
        // TransferResult(completedUpload) with no response text.
        int partitionedParts = (int) Math.ceil(attachedFileSize * 1d / effectiveChunkSize);

        // Carries the running byte count across parts; it starts at completedUpload so progress
        // continues from files uploaded before this one.
        upResult = new TransferResult(completedUpload);
        fis = file.openInputStream(context);
        for (int part = 0; part < partitionedParts; part++) {
            long uploadedBefore = upResult.uploadedSize;
            boolean isLastChunk = part == partitionedParts - 1;

            // Every part opens a new connection to the same target URL.
            URL url = new URL(uploadTarget.url);
            URLConnection rawConn = url.openConnection();
            ((HttpURLConnection) rawConn).setInstanceFollowRedirects(false);

            HttpURLConnection conn = (HttpURLConnection) rawConn;
            rawConn.setDoInput(true);
            rawConn.setDoOutput(true);
            rawConn.setUseCaches(false);
            conn.setRequestMethod("POST");

            // The caller's header is set first; shared cookies are added only when that header is
            // not itself Cookie, so two Cookie values are never combined.
            rawConn.setRequestProperty((String) header.first, (String) header.second);

            if (!"Cookie".equalsIgnoreCase((String) header.first) && hasCookies())
                rawConn.setRequestProperty("Cookie", buildCookieHeader());

            rawConn.setRequestProperty("User-Agent", userAgent);
            rawConn.setRequestProperty("Accept", "*/*");

            rawConn.setRequestProperty("Expect", "100-continue");
            rawConn.setRequestProperty("Connection", "Keep-Alive");

            rawConn.setRequestProperty("Accept-Charset", "iso-8859-5, unicode-1-1;q=0.8");
            // The boundary quoted here must equal the boundary string written into the body below;
            // changing one requires changing the other.
            rawConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=\"DIDGAH-mjdldofk-4869gd854-kjdkjscfh557\"");

            JsonConverter jsonConverter = new JsonConverter();
            FileChunkHeaderModel headerModel = new FileChunkHeaderModel();
            headerModel.RandomFileName = randomName;
            headerModel.RealFileName = attachedFileName;
            headerModel.ChunkSize = effectiveChunkSize;
            headerModel.Part = part;
            headerModel.IsLastChunk = isLastChunk;
            String serializedFile = jsonConverter.toJson(headerModel);
            // Tells the server the random name, the real name, the chunk size, the part index and
            // whether this part is the last.
            rawConn.setRequestProperty("ChunkDetails", serializedFile);


            DataOutputStream outputStream = null;
            // Getting the output stream commits the request headers, so every property must be set
            // before this line.
            outputStream = new DataOutputStream(rawConn.getOutputStream());
            String twoHyphens = "--";
            String lineEnd = "\r\n";
            String boundary = "DIDGAH-mjdldofk-4869gd854-kjdkjscfh557";
            String attachedFileType = file.mimeType;

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            attachedFileType = attachedFileType == null ? "*/*" : file.mimeType;

            // Part headers are separated by "\n", not CRLF. The file name is URL-encoded, so "a
            // b.txt" is sent as "a+b.txt".
            outputStream.writeBytes("Content-Disposition: form-data; name=UploadedFile; filename=\"" + URLEncoder.encode(attachedFileName, "UTF-8") + "\"\nContent-Type:" + attachedFileType + "\n");

            outputStream.writeBytes(lineEnd);

            // read file and write it into form...
            int bytesRead = 1;
            long bytesInCurrentChunk = 0;

            // Copies until 1 MiB has been counted or a read returns no bytes.
            while (bytesRead > 0 && bytesInCurrentChunk < effectiveChunkSize) {
                if (fileTask.isCancelled())
                    throw new CancelledException();

                // Reads at most 1024 bytes and no more than available() reports; when available()
                // returns 0, the read asks for 0 bytes, returns 0, and the loop stops.
                int bufferSize = Math.min(fis.available(), 1024);

                byte[] buffer = new byte[bufferSize];

                // read file and write it into form...
                bytesRead = fis.read(buffer, 0, bufferSize);

                if (bytesRead > 0)
                    outputStream.write(buffer, 0, bytesRead);

                // The counter grows by the requested size. With uploadedBefore 0 and a 4 MiB
                // total, 512 KiB counted reports 0.125; the result is capped at 1.
                bytesInCurrentChunk += bufferSize;

                float uploadProgress = (float) ((uploadedBefore + bytesInCurrentChunk) * 1d / totalSizeAllToUpload);
                fileTask.onProgress(Math.min(uploadProgress, 1f));
            }

            // send multipart form data necessary after file data...
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            int responseCode;
            try {
                responseCode = ((HttpURLConnection) rawConn).getResponseCode();
            } catch (Exception ex) {
                responseCode = conn.getResponseCode();
            }


            // 206 means an intermediate part was accepted; any other code ends this file's loop
            // with a redirect, an error or the final 200 result.
            if (responseCode != 206/*Partial content*/) {
                String redirectLocation = null;
                if (isRedirectCode(responseCode)) {
                    String cookie = rawConn.getHeaderField("Set-Cookie");

                    storeCookies(cookie);
                    AccountStore.saveCookies(appContext, buildCookieHeader());
                    redirectLocation = rawConn.getHeaderField("Location");
                }

                // A redirect becomes a URIRedirectException result, which the check after this
                // block turns into a full restart.
                if (redirectLocation != null) {
                    URIRedirectException redirectException = new URIRedirectException(redirectLocation);
                    upResult = new TransferResult(redirectException);
                } else {
                    String responseText = null;
                    InputStream responseStream;
                    // A 200 reads the normal body and any other code reads the error stream.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        responseStream = rawConn.getInputStream();
                    else
                        responseStream = conn.getErrorStream();
                    // An answer below 400 has no error stream; its own body is read instead.
                    if (responseStream == null)
                        responseStream = rawConn.getInputStream();

                    InputStreamReader isr = null;
                    isr = new InputStreamReader(responseStream);

                    BufferedReader br = new BufferedReader(isr);

                    StringBuilder sb = new StringBuilder();


                    String output;

                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }

                    br.close();
                    responseText = sb.toString();

                    isr.close();

                    // The request stream is flushed and closed only after the response body has
                    // been read.
                    outputStream.flush();
                    outputStream.close();
                    outputStream = null;

                    // A non-200 body becomes the exception message. A 200 body is URL-decoded, so
                    // "a%20b+c" becomes "a b c".
                    if (responseCode != 200) {
                        upResult = new TransferResult(new Exception(responseText));
                    } else {
                        String decoded = URLDecoder.decode(responseText, "UTF8");
                        upResult = new TransferResult();
                        upResult.response = decoded;
                        upResult.uploadedSize = uploadedBefore + bytesInCurrentChunk;
                    }
                }
            } else {
                // Records the bytes counted for the accepted part, and continue skips the
                // exception check below.
                upResult = new TransferResult(uploadedBefore + bytesInCurrentChunk);
                continue;
            }
            Exception myException = upResult.exception;
            if (myException != null) {
                fis.close();
                if (myException instanceof URIRedirectException) {
                    // Restarts under the caller's header name with the whole cookie map as its
                    // value. The restart begins from part 0 with a new beginChunkUpload and the
                    // same completedUpload, so progress restarts from the same base.
                    Pair newHeader = new Pair((String) header.first, buildCookieHeader());
                    String redirectLocation = ((URIRedirectException) myException).location;
                    return uploadFileChunk(
                            context
                            , newHeader
                            , file
                            , fileTask
                            , completedUpload
                            , totalSizeAllToUpload
                            , new RequestSettings(redirectLocation, 0, uploadTarget.chunked)
                    );
                }

                return upResult;
            }
        }

        // After the last part the latest result is returned; if that part answered 206, its
        // response text is not set.
        fis.close();
        return upResult;
    }

    /**
     * Uploads the files one after another through uploadFileChunk and stores the outcome on the
     * owning UploadFileTask. On success, result holds one response per file. The first failure is
     * stored in exception and stops the loop. An empty list sets result to null.
     */
    public static void uploadFileList(Context context
            , Pair header
            , ArrayList<FileInfo> fileList
            , FileTaskCallback updateProgress
            , RequestSettings uploadTarget) throws CancelledException, IOException, InterruptedException {

        UploadFileTask uploadResult = (UploadFileTask) updateProgress.owner;

        if (ViewUtils.isEmpty(fileList)) {
            uploadResult.result = null;
            return;
        }

        // Waits a fixed 500 ms before summing sizes and uploading.
        Thread.sleep(500);

        long totalSize = 0;

        Iterator it = fileList.iterator();

        while (it.hasNext()) {
            FileInfo attachment = (FileInfo) it.next();
            totalSize += attachment.size;
        }


        TransferResult upResult = new TransferResult(0L);

        ArrayList<String> responseCollection = new ArrayList<>();
        Iterator it_collections = fileList.iterator();
        while (it_collections.hasNext()) {
            FileInfo attachment = (FileInfo) it_collections.next();

            // The previous file's uploadedSize becomes the next file's starting offset. With files
            // of 3 MiB and 1 MiB, the second file's progress runs from 0.75 to 1.
            upResult = uploadFileChunk(context, header, attachment, updateProgress, upResult.uploadedSize, totalSize, uploadTarget);
            Exception myException = upResult.exception;
            if (myException != null) {
                uploadResult.exception = myException;
                return;
            } else {
                responseCollection.add(upResult.response);
            }
        }

        uploadResult.result = responseCollection;
    }

    /**
     * Sends every attachment in one multipart POST, each as an UploadedFile part. A redirect with
     * a Location resends the whole batch there with the merged cookie header. A redirect without
     * one throws. Any other non-200 status throws AsyncOperationException. On success the decoded
     * body is stored as a single-element list on the owning task.
     */
    public static void uploadFilesBatch(Context context, Pair header, ArrayList<FileInfo> attachmentList, FileTaskCallback updateProgress, RequestSettings uploadTarget) throws Exception {
        UploadFileTask uploadResult = (UploadFileTask) updateProgress.owner;
        if (attachmentList.isEmpty()) {
            uploadResult.result = null;
            return;
        }

        URL url = new URL(uploadTarget.url);
        URLConnection rawConn = url.openConnection();
        ((HttpURLConnection) rawConn).setInstanceFollowRedirects(false);

        HttpURLConnection conn = (HttpURLConnection) rawConn;
        rawConn.setDoInput(true);
        rawConn.setDoOutput(true);
        rawConn.setUseCaches(false);
        conn.setRequestMethod("POST");

        rawConn.setRequestProperty((String) header.first, (String) header.second);

        if (!"Cookie".equalsIgnoreCase((String) header.first) && hasCookies())
            rawConn.setRequestProperty("Cookie", buildCookieHeader());

        rawConn.setRequestProperty("User-Agent", userAgent);
        rawConn.setRequestProperty("Accept", "*/*");

        rawConn.setRequestProperty("Expect", "100-continue");
        rawConn.setRequestProperty("Connection", "Keep-Alive");

        rawConn.setRequestProperty("Accept-Charset", "iso-8859-5, unicode-1-1;q=0.8");
        rawConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=\"DIDGAH-mjdldofk-4869gd854-kjdkjscfh557\"");

        // A cancel seen here returns before the body is written and leaves the task's result
        // unset.
        if (updateProgress.isCancelled())
            return;

        DataOutputStream outputStream = null;
        // Getting the output stream commits the headers set above.
        outputStream = new DataOutputStream(rawConn.getOutputStream());
        String twoHyphens = "--";
        String lineEnd = "\r\n";
        String boundary = "DIDGAH-mjdldofk-4869gd854-kjdkjscfh557";
        Thread.sleep(500);
        long totalSize = 0;
        for (FileInfo attachment : attachmentList) {
            totalSize += attachment.size;
        }
        long uploadedSize = 0;
        for (FileInfo attachment : attachmentList) {
            // Files whose stream cannot be opened are skipped, but their sizes stay in totalSize,
            // so the byte-based progress then stays below 1.
            if (attachment.openInputStream(context) == null) {
                continue;
            }
            InputStream attachmentStream = null;
            attachmentStream = attachment.openInputStream(context);
            String attachedFileName = attachment.name;
            String attachedFileType = attachment.mimeType;
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=UploadedFile; filename=\"" + URLEncoder.encode(attachedFileName, "UTF-8") + "\"\nContent-Type:" + (attachedFileType == null ? "*/*" : attachedFileType) + "\n");
            outputStream.writeBytes(lineEnd);
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            bytesRead = 1;
            // currentSize starts from the bytes counted for earlier files, so progress spans the
            // whole batch.
            long currentSize = uploadedSize;
            while (bytesRead > 0) {
                if (updateProgress.isCancelled()) {
                    throw new CancelledException();
                }
                // Same read rule as the chunked upload: when available() returns 0, the read
                // returns 0 and ends this file's copy.
                int bufferSize = Math.min(attachmentStream.available(), 1024);
                bytesRead = attachmentStream.read(buffer, 0, bufferSize);
                if (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                currentSize += bufferSize;
                updateProgress.onProgress(Math.min((float) ((currentSize * 1d) / totalSize), 1f));
            }
            attachmentStream.close();
            outputStream.writeBytes(lineEnd);
            uploadedSize = currentSize;
        }
        // Signals -1 once all file bytes are written, before the closing boundary and the wait for
        // the status.
        updateProgress.onProgress(-1f);
        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        int responseCode;
        try {
            responseCode = ((HttpURLConnection) rawConn).getResponseCode();
        } catch (Exception ex) {
            responseCode = conn.getResponseCode();
        }


        if (isRedirectCode(responseCode)) {
            String redirectLocation;
            String cookie = rawConn.getHeaderField("Set-Cookie");

            storeCookies(cookie);
            AccountStore.saveCookies(appContext, buildCookieHeader());
            redirectLocation = rawConn.getHeaderField("Location");
            if (redirectLocation != null) {
                Pair newHeader = new Pair<String, String>((String) header.first, buildCookieHeader());
                // Resending reopens each FileInfo's stream, so the full body is sent again to the
                // new location.
                uploadFilesBatch(
                        context
                        , newHeader
                        , attachmentList
                        , updateProgress
                        , new RequestSettings(redirectLocation, 0, uploadTarget.chunked)
                );
                return;
            }

            throw new Exception("Status code is: " + responseCode);
        }

        String responseText = null;
        InputStream responseStream;
        // A 200 reads the normal body; any other code reads the error stream, falling back to the
        // input stream when there is none.
        if (responseCode == HttpURLConnection.HTTP_OK)
            responseStream = rawConn.getInputStream();
        else
            responseStream = conn.getErrorStream();
        // An answer below 400 has no error stream; its own body is read instead.
        if (responseStream == null)
            responseStream = rawConn.getInputStream();

        InputStreamReader isr = null;
        isr = new InputStreamReader(responseStream);

        BufferedReader br = new BufferedReader(isr);

        StringBuilder sb = new StringBuilder();


        String output;

        while ((output = br.readLine()) != null) {
            sb.append(output);
        }

        br.close();
        responseText = sb.toString();

        isr.close();

        outputStream.flush();
        outputStream.close();
        outputStream = null;

        // Any non-200 status that is not a redirect, including 206, throws with the response body
        // and code -1.
        if (responseCode != 200) {
            throw new AsyncOperationException(responseText, -1);
        }

        ArrayList<String> responseCollection = new ArrayList<>();
        // The body is URL-decoded before storing, so "+" and "%20" both become spaces.
        responseText = URLDecoder.decode(responseText, "UTF8");
        responseCollection.add(responseText);
        uploadResult.result = responseCollection;
    }


}
