/*
 * Runs a delegate after setting the priority of whichever thread calls run; the priority is not
 * restored after the delegate returns.
 */
package unnamed;

public final class RunnableWrapper implements Runnable {
    public final int priority;
    public final Runnable delegate;

    public RunnableWrapper(Runnable command, int priority) {
        this.delegate = command;
        this.priority = priority;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        this.delegate.run();
    }
}
