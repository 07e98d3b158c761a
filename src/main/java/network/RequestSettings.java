/*
 * Immutable value passed into the upload path; the constructor's enabled argument is stored as
 * chunked.
 */
package network;

/**
 * Where an upload goes: the upload url, the number of redirects already followed, and whether the
 * server takes the file in chunks.
 */
public final class RequestSettings {
    public final String url;
    public final int redirects;
    public final boolean chunked;

    public RequestSettings(String url, int redirects, boolean enabled) {
        this.url = url;
        this.redirects = redirects;
        this.chunked = enabled;
    }
}
