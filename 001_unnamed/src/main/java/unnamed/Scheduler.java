package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A TaskScheduler in the form the handler-backed schedulers implement: direct delayed tasks, and
 * workers that schedule with a delay.
 */
public abstract class Scheduler extends TaskScheduler {

    @Override
    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return super.scheduleDelayed(run, delay, unit);
    }

    @Override
    public Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
        return scheduleDirect(run, delay, unit);
    }

    public abstract static class Worker extends TaskScheduler.Worker {

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        @Override
        public Disposable scheduleDelayed(Runnable run, long delay, TimeUnit unit) {
            return schedule(run, delay, unit);
        }
    }
}
