package unnamed;

import java.util.concurrent.RejectedExecutionException;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutor;

/**
 * Coroutine dispatcher backed by a single TaskScheduler built at construction. Each dispatch path
 * first hands work to that scheduler. If the scheduler throws RejectedExecutionException, the work
 * goes to the shared DefaultExecutor instead of being dropped.
 */
public class SchedulerDispatcher extends CoroutineDispatcher {
    public final int corePoolSize;
    public final int maxPoolSize;
    public final long idleKeepAlive;
    public final String schedulerName;
    public TaskScheduler scheduler;

    public SchedulerDispatcher(int requestedCorePoolSize, int requestedMaxPoolSize, String name, int defaultsMask) {
        int core;
        int max;
        // defaultsMask is a bit set. Bit 1 takes the default core size, bit 2 the default maximum,
        // and bit 4 the name DefaultDispatcher. For example, mask 5 keeps only the requested
        // maximum. Keep-alive always comes from the defaults.
        if ((defaultsMask & 1) != 0) {
            core = SchedulerDefaults.corePoolSize;
        } else {
            core = requestedCorePoolSize;
        }
        if ((defaultsMask & 2) != 0) {
            max = SchedulerDefaults.maxPoolSize;
        } else {
            max = requestedMaxPoolSize;
        }
        long keepAlive = SchedulerDefaults.idleKeepAlive;
        String resolvedName = (defaultsMask & 4) != 0 ? "DefaultDispatcher" : name;
        this.corePoolSize = core;
        this.maxPoolSize = max;
        this.idleKeepAlive = keepAlive;
        this.schedulerName = resolvedName;
        this.scheduler = new TaskScheduler(this.corePoolSize, this.maxPoolSize, this.idleKeepAlive, this.schedulerName);
    }

    public final void dispatchWithContext(Runnable runnable, TaskContext taskContext, boolean yielding) {
        try {
            this.scheduler.dispatch(runnable, taskContext, yielding);
        } catch (RejectedExecutionException e) {
            // The fallback first wraps the runnable and its task context as a scheduler task, then
            // queues it.
            DefaultExecutor.INSTANCE.enqueue(this.scheduler.createTask(runnable, taskContext));
        }
    }

    @Override
    public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        try {
            TaskScheduler.dispatchDefault(this.scheduler, runnable, null, false, 6);
        } catch (RejectedExecutionException e) {
            DefaultExecutor.INSTANCE.enqueue(runnable);
        }
    }

    @Override
    public void dispatchYield(CoroutineContext coroutineContext, Runnable runnable) {
        try {
            TaskScheduler.dispatchDefault(this.scheduler, runnable, null, true, 2);
        } catch (RejectedExecutionException e) {
            // Yield dispatch falls back to the default executor's own dispatchYield, not to
            // enqueue.
            DefaultExecutor.INSTANCE.dispatchYield(coroutineContext, runnable);
        }
    }
}
