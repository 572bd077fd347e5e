package unnamed;

/**
 * Decides whether ads may be put into the feed right now, and tells its listener when that
 * changes.
 */
public interface InsertionGate {
    boolean isOpen();

    void setListener(Listener listener);

    interface Listener {
        void onResult(boolean open);
    }
}
