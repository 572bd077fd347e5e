package unnamed;

/**
 * Runnable that calls performAction on the object enclosing the given handle.
 */
public class PerformActionRunnable implements Runnable {
    public final ActionHost.Handle target;

    public PerformActionRunnable(ActionHost.Handle handle) {
        this.target = handle;
    }

    @Override
    public void run() {
        this.target.this$0.performAction();
    }
}
