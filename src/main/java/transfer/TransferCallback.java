/*
 * Abstract receiver that a file transfer reports to; subclasses supply all five reactions.
 */
package transfer;

import java.util.List;

/**
 * Callback of a file transfer: the server answers or the failure, progress as a fraction, a
 * cancel question asked between parts, and commit when a download is complete.
 */
public abstract class TransferCallback {
    /**
     * Fixed when the callback is built and public, so the transfer code can read it.
     */
    public final int flags;

    public TransferCallback(int flags) {
        this.flags = flags;
    }

    public abstract void onResult(List results);

    public abstract void onException(Exception e);

    public abstract boolean isCancelled();

    public abstract void onProgress(float progress);

    public abstract void discardDownload();
}
