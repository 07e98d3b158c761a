/*
 * Delivers a background task's failure to its listener on whatever thread runs it; a task without
 * a listener drops the failure.
 */
package dispatch;

import app.async.AsyncOperationException;
import app.async.BackgroundTask;

/**
 * Posted to a task's handler when its background work threw: hands the failure to the task's
 * listener, wrapped as an AsyncOperationException.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final BackgroundTask task;
    public final Exception exception;

    public DispatchRunnable(int kind, BackgroundTask task, Exception exception) {
        this.kind = kind;
        this.task = task;
        this.exception = exception;
    }

    @Override
    public final void run() {
        if (task.listener != null) {
            // The request code reported is always 0, whatever kind holds.
            task.listener.onExceptionOccurred(0, new AsyncOperationException(exception));
        }
    }
}
