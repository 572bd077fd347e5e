package unnamed;

/**
 * Refreshes some content on the main thread: requestUpdate queues one update, shared by the
 * requests made before it runs; update refreshes at once.
 */
public abstract class ContentUpdater implements Runnable {
    public boolean pending;

    public abstract void update();

    public void requestUpdate() {
        if (pending) {
            return;
        }
        pending = true;
        MainThreadUtils.post(this);
    }

    public void cancelPending() {
        if (pending) {
            pending = false;
            MainThreadUtils.mainHandler.removeCallbacks(this);
        }
    }

    @Override
    public void run() {
        pending = false;
        update();
    }
}
