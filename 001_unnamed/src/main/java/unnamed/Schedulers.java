package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared schedulers, and schedulers made from executors.
 */
public final class Schedulers {
    /**
     * Runs delayed tasks' waits for all executor schedulers; the tasks themselves run on their
     * executors.
     */
    public static final ScheduledExecutorService DELAYS = Executors.newSingleThreadScheduledExecutor(daemonThreads("RxSchedulerDelays"));

    /**
     * For blocking work: a thread pool that grows as needed and reuses idle threads.
     */
    public static final Scheduler IO = from(Executors.newCachedThreadPool(daemonThreads("RxCachedThreadScheduler")));

    private Schedulers() {
    }

    public static Scheduler from(Executor executor) {
        return new ExecutorScheduler(Checks.requireNonNull(executor, "executor is null"));
    }

    public static ThreadFactory daemonThreads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return run -> {
            Thread thread = new Thread(run, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static final class ExecutorScheduler extends Scheduler {
        public final Executor executor;

        public ExecutorScheduler(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Scheduler.Worker createWorker() {
            return new ExecutorWorker(executor);
        }
    }

    /**
     * Runs its tasks on the executor one at a time, in the order they became due. The inherited
     * integer counts tasks queued since the last drain began.
     */
    public static final class ExecutorWorker extends Scheduler.Worker {
        public final Executor executor;
        public final ConcurrentLinkedQueue<Task> queue = new ConcurrentLinkedQueue<>();
        public final AtomicInteger wip = new AtomicInteger();
        public volatile boolean disposed;

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return DisposableHelper.DISPOSED;
            }
            final Task task = new Task(run);
            if (delay <= 0L) {
                enqueue(task);
            } else {
                task.timer = DELAYS.schedule(() -> enqueue(task), delay, unit);
            }
            return task;
        }

        public void enqueue(Task task) {
            queue.offer(task);
            if (wip.getAndIncrement() == 0) {
                try {
                    executor.execute(this::drain);
                } catch (RejectedExecutionException ex) {
                    disposed = true;
                    queue.clear();
                    CoroutineUtils.onError(ex);
                }
            }
        }

        public void drain() {
            int missed = 1;
            for (;;) {
                Task task;
                while ((task = queue.poll()) != null) {
                    if (disposed) {
                        queue.clear();
                        return;
                    }
                    task.run();
                }
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    return;
                }
            }
        }

        @Override
        public boolean canDispose() {
            return disposed;
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                if (wip.getAndIncrement() == 0) {
                    queue.clear();
                }
            }
        }
    }

    /**
     * The flag turns true once the task is disposed; a disposed task does not run.
     */
    public static final class Task extends AtomicBoolean implements Runnable, Disposable {
        public final Runnable run;
        public volatile Future<?> timer;

        public Task(Runnable run) {
            this.run = run;
        }

        @Override
        public void run() {
            if (get()) {
                return;
            }
            try {
                run.run();
            } finally {
                lazySet(true);
            }
        }

        @Override
        public boolean canDispose() {
            return get();
        }

        @Override
        public void dispose() {
            set(true);
            Future<?> f = timer;
            if (f != null) {
                f.cancel(false);
            }
        }
    }
}
