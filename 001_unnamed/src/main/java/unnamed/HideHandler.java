package unnamed;

/**
 * Runs onHide on the main thread's next turn once scheduled; scheduling again before that runs it
 * only once, and cancel drops it.
 */
public abstract class HideHandler implements Runnable {
    public abstract void onHide();

    public void schedule() {
        MainThreadUtils.mainHandler.removeCallbacks(this);
        MainThreadUtils.mainHandler.post(this);
    }

    public void cancel() {
        MainThreadUtils.mainHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        onHide();
    }
}
