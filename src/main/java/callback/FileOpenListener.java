/*
 * Callbacks for opening a file; isCancelled is a query the listener answers, not an event.
 */
package callback;

import app.async.ExceptionListener;

/**
 * Follows the opening of a file: decrypting a cached copy, downloading it, its progress, and the
 * moment it is ready to be shown. A failure arrives through onExceptionOccurred.
 */
public interface FileOpenListener extends ExceptionListener {

    void onDecryptStarted();

    void onDownloadStarted();

    void onFileReady();

    void onProgress(float progress);

    boolean isCancelled();
}
