package unnamed;

/**
 * An item that shows differently while the network is down; NetworkStateTracker refreshes it on
 * every change and tells it when the network comes back.
 */
public interface NetworkAwareItem extends NetworkStateTracker.PendingItem {
    void refresh();

    void onEnabled();
}
