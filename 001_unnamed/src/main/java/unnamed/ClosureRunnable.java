package unnamed;

public class ClosureRunnable implements Runnable {
    public final SynchronizationService target;

    public ClosureRunnable(SynchronizationService target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Closes the target with a null argument when run.
        target.close(null);
    }
}
