package unnamed;

/**
 * The flow of queued dialogs, sheets and fragments shown over the main UI; its listeners hear
 * when something of it becomes visible and when all of it is gone.
 */
public interface DialogFlow {
    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        void onVisibilityChanged(boolean visible);
    }
}
