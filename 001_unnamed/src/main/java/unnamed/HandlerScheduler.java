/*
 * Runs scheduler work on an Android Handler. scheduleDirect and every HandlerWorker wrap the
 * decorated Runnable in a ScheduledTask, which routes any throwable to CoroutineUtils.onError and
 * can be cancelled by removing its callback. Workers tag their messages with themselves, so one
 * dispose cancels all their pending work, and they can mark messages asynchronous.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {
    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new HandlerWorker(this.handler, this.async);
    }

    @Override
    public Disposable scheduleDirect(Runnable r, long delay, TimeUnit unit) {
        if (r == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            Runnable decoratedRun = CoroutineUtils.decorate(r);
            ScheduledTask scheduled = new ScheduledTask(this.handler, decoratedRun);
            // The delay is converted to whole milliseconds for the handler; the returned task
            // cancels the post when disposed.
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    public static final class ScheduledTask implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable task;
        public volatile boolean disposed;

        public ScheduledTask(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void dispose() {
            // Removing the callback only cancels a run that has not started yet.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean canDispose() {
            return this.disposed;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } catch (Throwable e) {
                // Failures go to the shared error hook instead of propagating on the handler
                // thread.
                CoroutineUtils.onError(e);
            }

        }
    }

    public static final class HandlerWorker extends Scheduler.Worker {
        public final Handler handler;
        public final boolean async;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        @SuppressLint({"NewApi"})
        public Disposable schedule(Runnable r, long delay, TimeUnit unit) {
            if (r == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                // A disposed worker accepts no work and returns EmptyDisposable.INSTANCE.
                return EmptyDisposable.INSTANCE;
            } else {
                Runnable decoratedRun = CoroutineUtils.decorate(r);
                ScheduledTask scheduled = new ScheduledTask(this.handler, decoratedRun);
                Message message = Message.obtain(this.handler, scheduled);
                // The worker itself is the message token that dispose passes to
                // removeCallbacksAndMessages.
                message.obj = this;
                if (this.async) {
                    // Asynchronous messages are not held back by the looper's synchronization
                    // barriers.
                    message.setAsynchronous(true);
                }

                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                // Rechecked after sending because dispose may run on another thread between the
                // first check and the send; in that case the message is withdrawn.
                if (this.disposed) {
                    this.handler.removeCallbacks(scheduled);
                    return EmptyDisposable.INSTANCE;
                } else {
                    return scheduled;
                }
            }
        }

        @Override
        public void dispose() {
            // The flag is set first, so a concurrent schedule sees it either before sending or in
            // its recheck.
            this.disposed = true;
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean canDispose() {
            return this.disposed;
        }
    }
}
