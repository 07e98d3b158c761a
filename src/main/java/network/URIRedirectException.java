/*
 * Checked exception that carries the redirect target both in location and in its message.
 */
package network;

/**
 * Tells that the server redirected an upload part; location is where to send it again.
 */
public final class URIRedirectException extends Exception {

    public final String location;

    public URIRedirectException(String location) {
        super("Redirected to " + location);
        this.location = location;
    }
}
