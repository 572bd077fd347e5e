/*
 * Abstract scheduler that runs work on Workers. Each one-shot or periodic call creates a new
 * Worker, decorates the runnable through CoroutineUtils, and wraps it in a task whose disposal
 * tears that Worker down. Periodic runs are built on the Worker's delayed schedule: PeriodicTask
 * reschedules itself after each run and swaps the new handle into a SequentialDisposable.
 * PeriodicTask also rebases the schedule when the clock jumps by more than DRIFT_TOLERANCE_NANOS.
 * Subclasses supply createWorker and each Worker's scheduleDelayed.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class TaskScheduler {
    /**
     * Read once at class load from the system property, in minutes, with a default of 15. 15
     * minutes gives 900,000,000,000 ns.
     */
    public static final long DRIFT_TOLERANCE_NANOS;

    static {
        long driftTolerance = Long.getLong("rx2.scheduler.drift-tolerance",
                15L).longValue();
        DRIFT_TOLERANCE_NANOS = TimeUnit.MINUTES.toNanos(driftTolerance);
    }

    public abstract Worker createWorker();

    public Disposable schedule(Runnable run) {
        return scheduleDelayed(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * Each call gets its own Worker. The returned task disposes that Worker when its run ends, so
     * the Worker serves a single run.
     */
    public Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = CoroutineUtils.decorate(run);

        ThreadBoundTask task = new ThreadBoundTask(decoratedRun, w);

        w.scheduleDelayed(task, delay, unit);

        return task;
    }

    public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = CoroutineUtils.decorate(run);

        DisposableTask task = new DisposableTask(decoratedRun, w);

        Disposable d = w.schedulePeriodically(task, initialDelay, period, unit);

        // If the Worker returns EmptyDisposable.INSTANCE, nothing was scheduled, and that value is
        // passed back instead of the task.
        if (d == EmptyDisposable.INSTANCE) {
            return d;
        }

        return task;
    }

    public static abstract class Worker implements Disposable {

        public Disposable schedule(Runnable run) {
            return scheduleDelayed(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit);

        /**
         * Reads System.currentTimeMillis, so precision is milliseconds and the value follows
         * wall-clock changes. This is why PeriodicTask checks for drift.
         */
        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
            final SequentialDisposable first = new SequentialDisposable();

            // sd wraps first, which will hold the handle for the initial run. Each rescheduled
            // run's handle then goes into sd.
            final SequentialDisposable sd = new SequentialDisposable(first);

            final Runnable decoratedRun = CoroutineUtils.decorate(run);

            long periodInNanoseconds = unit.toNanos(period);
            long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            // The absolute time of the first run. With now at 1,000 ns and an initial delay of 500
            // ns, this is 1,500 ns.
            long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

            PeriodicTask periodicTask = new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds, sd, periodInNanoseconds);

            Disposable d = scheduleDelayed(periodicTask, initialDelay, unit);

            if (d == EmptyDisposable.INSTANCE) {
                return d;
            }

            // first is already inside sd, so disposing sd before the first run also reaches this
            // handle.
            first.replace(d);

            return sd;
        }

        /**
         * Runs are aimed at startInNanoseconds + count * period. lastRun holds the now reading
         * taken at the previous run.
         */
        public final class PeriodicTask implements Runnable, DisposableRunnable {
            public final Runnable task;
            public final SequentialDisposable sequential;
            public final long period;

            public long lastRun;
            public long startInNanoseconds;
            public long count;

            public PeriodicTask(long firstStartInNanoseconds, Runnable task, long firstNowNanoseconds,
                         SequentialDisposable sequential, long periodInNanoseconds) {
                this.task = task;
                this.sequential = sequential;
                this.period = periodInNanoseconds;
                this.lastRun = firstNowNanoseconds;
                this.startInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                task.run();

                // If the worker is disposed we don't need to schedule new ones
                if (sequential.canDispose()) {
                    return;
                }

                long nextTick;

                long nowNanoseconds = now(TimeUnit.NANOSECONDS);
                // If the clock moved in a direction quite a bit, rebase the repetition period
                if (nowNanoseconds + DRIFT_TOLERANCE_NANOS < lastRun
                        || nowNanoseconds >= lastRun + period + DRIFT_TOLERANCE_NANOS) {

                    // Taken when now is more than the tolerance before lastRun, or at least one
                    // period plus the tolerance after it. With a period of 1 s and a 15 min
                    // tolerance, a forward jump of 15 min 1 s takes this branch.
                    nextTick = nowNanoseconds + period;
                    /*
                     * Shift the start point back by the period * count and add one period to it
                     * thus nowNanoseconds would be the base for the next run plus the additional one period.
                     * This way we compensate for the jitter if any.
                     */
                    startInNanoseconds = nextTick - (period * (++count));
                } else {
                    // Targets stay anchored to the start, so lateness does not build up. With a
                    // start of 1,500 and a period of 1,000, the runs aim at 2,500, 3,500 and so
                    // on, however late each one fires.
                    nextTick = startInNanoseconds + (++count * period);
                }
                lastRun = nowNanoseconds;

                // The delay is zero or negative when a run overran its slot, and it is still
                // passed to scheduleDelayed.
                long delay = nextTick - nowNanoseconds;
                // The new handle replaces the previous one in sequential, so the handle returned
                // by schedulePeriodically reaches whichever run is pending.
                sequential.replace(scheduleDelayed(this, delay, TimeUnit.NANOSECONDS));
            }
        }
    }

    /**
     * Wraps periodic work. The run is skipped once the task is disposed. A failure reports the
     * error, disposes the Worker and rethrows, so PeriodicTask never reschedules after it.
     */
    public static final class DisposableTask implements Disposable, Runnable, DisposableRunnable {
        public final Runnable task;
        public final Worker worker;

        /**
         * Volatile, so a dispose from another thread is seen by the next run.
         */
        public volatile boolean disposed;

        public DisposableTask(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public void run() {
            if (!disposed) {
                try {
                    task.run();
                } catch (Throwable ex) {
                    CoroutineUtils.onError(ex);
                    worker.dispose();
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            worker.dispose();
        }

        @Override
        public boolean canDispose() {
            return disposed;
        }
    }

    /**
     * Wraps one-shot work. It records the running thread and disposes its Worker when the run
     * ends, whether the run returned or threw.
     */
    public static final class ThreadBoundTask implements Disposable, Runnable, DisposableRunnable {
        public final Runnable task;
        public final Worker worker;

        public Thread runner;

        public ThreadBoundTask(Runnable task, Worker worker) {
            this.task = task;
            this.worker = worker;
        }

        @Override
        public void run() {
            runner = Thread.currentThread();
            try {
                task.run();
            } finally {
                dispose();
                // Cleared only after dispose, so the same-thread check there still sees this
                // thread.
                runner = null;
            }
        }

        @Override
        public void dispose() {
            // On the task's own thread with an ExecutorScheduler, the executor is shut down
            // directly. shutdown lets already submitted work finish, and the disposed flag makes
            // this happen only once.
            if (runner == Thread.currentThread() && worker instanceof ExecutorScheduler) {
                ExecutorScheduler w = (ExecutorScheduler) worker;
                if (!w.disposed) {
                    w.disposed = true;
                    w.executor.shutdown();
                }
            } else {
                worker.dispose();
            }
        }

        @Override
        public boolean canDispose() {
            return worker.canDispose();
        }
    }
}
