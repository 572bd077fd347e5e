/*
 * Runs a task and then handles what follows. When the current thread is a worker thread, it posts
 * a TaskExceptionReport to the task's container and stops. Otherwise it reads and clears the
 * owner's lastPostTime, and calls owner.onRun only when that value was non-zero.
 */
package unnamed;

import androidx.core.util.Preconditions;

public final class WorkerTaskRunnable implements Runnable {
    public final MeasurementDelayedTask owner;
    public final TaskHandle task;

    public WorkerTaskRunnable(MeasurementDelayedTask owner, TaskHandle task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        task.execute();
        // On a worker thread the owner's lastPostTime is left untouched and onRun is not called.
        if (ThreadChecker.isWorkerThread()) {
            AppContainer appContainer = task.getContainer();
            appContainer.assertAlive();
            Preconditions.checkNotNull(this);
            appContainer.post(new TaskExceptionReport(
                    appContainer, this, "Task exception on worker thread"));
            return;
        }
        // A non-zero lastPostTime marks a pending post. Clearing it before onRun means that a post
        // made from inside onRun sets it again.
        boolean isRunning = owner.lastPostTime != 0L;
        owner.lastPostTime = 0L;
        if (isRunning) {
            owner.onRun();
        }
    }
}
