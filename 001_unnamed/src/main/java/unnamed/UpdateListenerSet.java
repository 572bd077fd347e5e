/*
 * Keeps update listeners in insertion order, each at most once, and guards add, remove and lookup
 * with this instance's lock.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UpdateListenerSet {
    public final Set<UpdateListener> listeners = new LinkedHashSet<UpdateListener>();

    public synchronized void removeListener(UpdateListener updateListener) {
        // Removing an absent listener leaves the set unchanged.
        this.listeners.remove(updateListener);
    }

    public synchronized void addListener(UpdateListener updateListener) {
        this.listeners.add(updateListener);
    }

    public synchronized boolean hasListener(UpdateListener updateListener) {
        return this.listeners.contains(updateListener);
    }
}
