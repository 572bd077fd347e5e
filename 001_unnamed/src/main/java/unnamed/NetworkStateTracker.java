/*
 * Keeps a connected flag taken from each network event. When the flag changes, every entry in
 * listeners is refreshed, and onEnabled is also called when the flag turned true.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class NetworkStateTracker implements DownloadPrefs.Listener {

  public final DownloadPrefs service;

  public boolean enabled;

  public boolean dirty;

  public boolean visible;

  public HashSet<PendingItem> listeners;

  public Set<StateListener> items;

  public NetworkStateTracker() {
    visible = true;

    listeners = new HashSet<>();
    items = BuilderUtil.newWeakSet();

    service = AppServices.getDownloadPrefs();
  }

    @Override
    public void onNetworkChanged(DownloadPrefs.NetworkStateEvent event) {
        boolean oldEnabled = enabled;
        updateState(event);

        if (enabled != oldEnabled) {
            // Iterating over a copy lets refresh or onEnabled add or remove entries without a
            // ConcurrentModificationException; each entry must be a NetworkAwareItem.
            Set<PendingItem> listenersCopy =
                    new HashSet<PendingItem>(listeners);
            for (PendingItem l : listenersCopy) {
                NetworkAwareItem item = (NetworkAwareItem) l;
                item.refresh();
                // A change from a false old value means the flag just went from false to true.
                if (oldEnabled == false) {
                    item.onEnabled();
                }
            }
        }
    }

    public final void updateState(DownloadPrefs.NetworkStateEvent event) {
        enabled = event.isConnected();
    }

    public interface StateListener {
    }

    public interface PendingItem {
    }
}
