/*
 * Wraps a Runnable that is posted with a delay to one Handler on the main looper, shared by every
 * instance and created on first use. scheduleDelayed always cancels an earlier post before posting
 * again, so each instance has at most one pending post, and lastPostTime holds the host clock's
 * time of the last post, or 0 after cancel.
 */
package unnamed;

import android.os.Handler;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Schedules, cancels and reschedules a task that is posted to a handler
 * on the main looper.
 */
public abstract class MeasurementDelayedTask {

    public static volatile Handler mainHandler;

    /** The time at which the task was last scheduled. */
    public volatile long lastPostTime;

    public final TaskHost host;

    public final Runnable postTask;

    public MeasurementDelayedTask(TaskHost host) {
        Preconditions.checkNotNull(host);
        this.host = host;
        this.postTask = new WorkerTaskRunnable(this, host);
    }

    public abstract void onRun();

    public final void cancel() {
        this.lastPostTime = 0L;
        getHandler().removeCallbacks(this.postTask);
    }

    public final void scheduleDelayed(long delay) {
        cancel();
        // A negative delay only cancels, leaving lastPostTime at 0.
        if (delay >= 0L) {
            this.lastPostTime = ((WallClock) this.host.getClock()).currentTimeMillis();
            if (!getHandler().postDelayed(this.postTask, delay)) {
                this.host.getLogger().errorLog.log("Failed to schedule delayed post. time", Long.valueOf(delay));
            }
        }
    }


    public final Handler getHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        // The volatile field plus this lock means only one Handler is ever created, even when
        // several threads call this at the same time.
        synchronized (MeasurementDelayedTask.class) {
            if (mainHandler == null) {
                mainHandler = new LooperHandler(this.host.getContext().getMainLooper());
            }
            return mainHandler;
        }
    }
}
