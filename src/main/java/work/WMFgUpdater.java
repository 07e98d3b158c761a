/*
 * Groups the task executor, the foreground processor object and the WorkSpecDao taken from the
 * given WorkDatabase, each fixed at construction. It has no methods of its own.
 */
package work;

import androidx.work.impl.WorkDatabase;

import binding.FragmentMainBinding;

import workexecutor.TaskExecutor;
import workmanager.Logger;
import workspec.WorkSpecDao;

public final class WMFgUpdater {
    public final TaskExecutor mTaskExecutor;
    public final FragmentMainBinding mForegroundProcessor;
    public final WorkSpecDao mWorkSpecDao;

    static {
        Logger.tagWithPrefix("WMFgUpdater");
    }

    public WMFgUpdater(WorkDatabase workDatabase, TaskExecutor taskExecutor, FragmentMainBinding foregroundProcessor) {
        this.mTaskExecutor = taskExecutor;
        this.mForegroundProcessor = foregroundProcessor;
        // The DAO is fetched once here, and the WorkDatabase itself is not kept.
        this.mWorkSpecDao = workDatabase.workSpecDao();
    }
}
