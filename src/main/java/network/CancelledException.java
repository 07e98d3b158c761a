/*
 * Carries a fixed message and takes no cause or other details.
 */
package network;

/**
 * Thrown when the user cancels a transfer while it runs.
 */
public final class CancelledException extends Exception {

    public CancelledException() {
        super("The transfer was cancelled");
    }
}
