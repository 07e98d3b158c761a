/*
 * Schedules heartbeat work on a supplied executor and hands back d7.i_2 objects. Both flush
 * methods stop early when t6.g_2.A(context) is false. Otherwise they wrap a HeartbeatSerializer of
 * the matching kind in a p8.a_2 and run it on the executor. Kind 0 reads and clears the stored
 * heartbeats into a payload, and kind 1 records a new one. The serializer locks this controller
 * around its storage access, so these two operations do not interleave on one instance.
 */
package app.startup;

import android.content.Context;

import h6.s_2;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartBeatController implements HeartBeatSource, HeartBeatInfoProvider {

    public final v8.m_2 lazyStore;
    public final Set providers;
    public final b9.a_2 dataCollectionProvider;
    public final Context context;
    public final Executor executor;

    public HeartBeatController(final Context context, final String persistenceKey, final Set providers, final b9.a_2 dataCollectionProvider, final Executor workerExecutor) {
        // Storage comes from a kind 0 DataCollectionProvider, so the persistence key becomes the
        // storage path argument; the serializer reaches it through get().
        this.lazyStore = new v8.m_2(new DataCollectionProvider(0, context, persistenceKey));
        this.providers = providers;
        this.executor = workerExecutor;
        this.context = context;
        this.dataCollectionProvider = dataCollectionProvider;
    }

    public d7.i_2 flushHeartBeatsAsync() {
        // When the check fails, an empty string is passed to e on a new d7.i_2 that is returned at
        // once, and nothing reaches the executor.
        if (!t6.g_2.A(context)) {
            d7.i_2 taskCompletionSource = new d7.i_2();
            taskCompletionSource.e("");
            return taskCompletionSource;
        }

        final HeartbeatSerializer serializer = new HeartbeatSerializer(this, 0);
        final Executor workerExecutor = executor;
        s_2.g("Executor must not be null", workerExecutor);
        final d7.i_2 taskCompletionSource = new d7.i_2();
        // The serializer runs on the worker executor, which keeps its work off the caller's
        // thread.
        workerExecutor.execute(new p8.a_2(21, taskCompletionSource, serializer));
        return taskCompletionSource;
    }

    /**
     * Records a heartbeat only when at least one provider is registered and the context check
     * passes. It returns nothing, so callers cannot observe when it finishes.
     */
    public void flushHeartBeatsIfNeeded() {
        if (providers.size() <= 0) {
            d7.i_2 taskCompletionSource = new d7.i_2();
            taskCompletionSource.e(null);
            return;
        }

        if (!t6.g_2.A(context)) {
            d7.i_2 taskCompletionSource = new d7.i_2();
            taskCompletionSource.e(null);
            return;
        }

        // Kind 1 makes the serializer store the current time together with the user agent string.
        final HeartbeatSerializer serializer = new HeartbeatSerializer(this, 1);
        final Executor workerExecutor = executor;
        s_2.g("Executor must not be null", workerExecutor);
        final d7.i_2 taskCompletionSource = new d7.i_2();
        workerExecutor.execute(new p8.a_2(21, taskCompletionSource, serializer));
    }
}
