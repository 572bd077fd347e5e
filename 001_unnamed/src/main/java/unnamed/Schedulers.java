package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The stream schedulers: one that runs work on a given executor, and a shared one for IO. */
public final class Schedulers {
    public static final Scheduler IO = from(Executors.newCachedThreadPool());

    public static final ScheduledExecutorService DELAYS = Executors.newSingleThreadScheduledExecutor();

    private Schedulers() {
    }

    public static Scheduler from(Executor executor) {
        return new ExecutorBackedScheduler(executor);
    }

    /** Runs each task on the executor; a delayed task waits on the shared delay thread first. */
    public static final class ExecutorBackedScheduler extends Scheduler {
        public final Executor executor;

        public ExecutorBackedScheduler(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Scheduler.Worker createWorker() {
            return new ExecutorWorker(executor);
        }
    }

    public static final class ExecutorWorker extends Scheduler.Worker {
        public final Executor executor;
        public volatile boolean disposed;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            final SubscriptionHandle handle = new SubscriptionHandle();
            if (disposed) {
                handle.dispose();
                return handle;
            }
            final Runnable task = () -> {
                if (!disposed && !handle.canDispose()) {
                    run.run();
                }
            };
            if (delay <= 0) {
                executor.execute(task);
            } else {
                final Future<?> pending = DELAYS.schedule(() -> executor.execute(task), delay, unit);
                handle.onDispose(() -> pending.cancel(false));
            }
            return handle;
        }

        @Override
        public boolean canDispose() {
            return disposed;
        }

        @Override
        public void dispose() {
            disposed = true;
        }
    }
}
