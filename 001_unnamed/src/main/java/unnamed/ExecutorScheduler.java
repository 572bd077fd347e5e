package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A worker with a thread of its own: its tasks run in order on that thread, and disposing it
 * shuts the thread down.
 */
public class ExecutorScheduler extends TaskScheduler.Worker {
    public final ScheduledExecutorService executor;
    public volatile boolean disposed;

    public ExecutorScheduler() {
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        final SubscriptionHandle handle = new SubscriptionHandle();
        final Future<?> future = executor.schedule(() -> {
            if (!handle.canDispose()) {
                run.run();
            }
        }, delay, unit);
        handle.onDispose(() -> future.cancel(false));
        return handle;
    }

    @Override
    public boolean canDispose() {
        return disposed;
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }
}
