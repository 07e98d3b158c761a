/*
 * Carries a BackgroundTask between the executor and the task's handler, and switches on kind to
 * run either the background work or the result delivery.
 */
package app.async;

import android.os.Handler;

import dispatch.DispatchRunnable;

public final class AsyncRunnable implements Runnable {

    public final int kind;
    public final BackgroundTask task;

    public AsyncRunnable(BackgroundTask backgroundTask, int kind) {
        this.kind = kind;
        this.task = backgroundTask;
    }

    // Kind 0 runs the task in the background; any other kind delivers its result.
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final Handler handler = task.handler;
                try {
                    task.doInBackground();
                    // onPostExecute is posted only when doInBackground returns normally, and a
                    // thrown exception posts a DispatchRunnable instead.
                    handler.post(new AsyncRunnable(task, 1));
                } catch (final Exception ex) {
                    handler.post(new DispatchRunnable(23, task, ex));
                }
                break;
            default:
                task.onPostExecute();
                break;
        }
    }
}
