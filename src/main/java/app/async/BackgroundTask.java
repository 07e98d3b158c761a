/*
 * Base for work that runs doInBackground on an executor and then onPostExecute through a handler,
 * with AsyncRunnable moving the task between the two. A failure is posted through the same handler
 * instead of the result.
 */
package app.async;

import android.os.Handler;

import com.jaltetec.didgah.common.BaseApplication;

import java.util.concurrent.Executor;

public abstract class BackgroundTask {

    public final ExceptionListener listener;
    public final Executor executor;
    public final Handler handler;

    public BackgroundTask(final ExceptionListener exceptionListener,
            final Executor executor, final Handler handler) {
        this.listener = exceptionListener;
        this.executor = executor;
        this.handler = handler;
    }

    public BackgroundTask(final BaseApplication application,
            final ExceptionListener exceptionListener) {
        // Takes the executor and the handler from the application object.
        this(exceptionListener, application.executor, application.mainHandler);
    }

    /** Runs doInBackground on the executor; the result or failure is then posted to handler. */
    public final void execute() {
        executor.execute(new AsyncRunnable(this, 0));
    }

    /**
     * Throwing here skips onPostExecute for this run.
     */
    public abstract void doInBackground() throws Exception;

    public abstract void onPostExecute();

}
