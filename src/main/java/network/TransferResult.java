/*
 * Mutable holder; each constructor sets only one field and leaves the others at 0 or null.
 */
package network;

/**
 * The state of an upload: bytes sent so far, the server's answer to the last part, or the
 * exception that stopped it.
 */
public final class TransferResult {

    public long uploadedSize;
    public String response;
    public Exception exception;

    public TransferResult() {
    }

    public TransferResult(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public TransferResult(Exception exception) {
        this.exception = exception;
    }
}
