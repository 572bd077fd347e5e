/*
 * Timed task that runs a wrapped Runnable and then dismisses its view handle. Its toString shows
 * the task's class name, identity hash, submission time and handle.
 */
package unnamed;

public final class CoroutineSchedulerTask extends TimedTask {

    public final Runnable task;

    public CoroutineSchedulerTask(
            Runnable task,
            long timestamp,
            ViewHandle handle) {
        super(timestamp, handle);
        this.task = task;
    }

    @Override
    public void run() {
        // The finally block dismisses the handle even when the task throws, and the exception
        // still propagates to the caller.
        try {
            task.run();
        } finally {
            handle.dismiss();
        }
    }

    @Override
    public String toString() {
        return "Task["
                + CoroutineUtils.simpleClassName(task)
                + '@'
                + CoroutineUtils.identityHex(task)
                + ", "
                + submissionTime
                + ", "
                + handle
                + ']';
    }
}
