/*
 * When run, executes AppViewUtils.pendingRunnable if set, otherwise does nothing.
 */
package unnamed;

public final class PendingKeyboardRequestRunner implements Runnable {
    @Override
    public void run() {
        Runnable task = AppViewUtils.pendingRunnable;
        if (task != null) {
            task.run();
        }
    }
}
