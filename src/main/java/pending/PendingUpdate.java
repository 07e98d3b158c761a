/*
 * Holds the offered update and its activity as untyped objects, so users of these fields must cast
 * them.
 */
package pending;

/**
 * An update the dialog offers, with the activity it was offered in (finished when a forced
 * update is declined, and used to open the download).
 */
public final class PendingUpdate {
    public final Object info;
    public final Object activity;

    public PendingUpdate(Object info, Object activity) {
        this.info = info;
        this.activity = activity;
    }
}
