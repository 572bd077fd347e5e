/*
 * Tracks open show handles for a SheetFlowController and calls its showNext when unsubscribing
 * removes the last handle.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShowHandleRegistry {
    public final SheetFlowController owner;
    /**
     * Holds only weak references. A Subscription collected without unsubscribe leaves a cleared
     * entry here, and the list then never empties through unsubscribe.
     */
    public final ArrayList<WeakListenerRef> listeners = new ArrayList<>();

    public static class WeakListenerRef {
        public final WeakReference<Subscription> ref;

        public WeakListenerRef(Subscription subscription) {
            this.ref = new WeakReference<>(subscription);
        }
    }

    public class Subscription implements SheetFlowController.ShowHandle {

        public void unsubscribe() {
            ShowHandleRegistry registry = ShowHandleRegistry.this;
            // Matches by identity, so a second unsubscribe finds nothing and does not call
            // showNext again.
            for (int i = 0; i < registry.listeners.size(); i++) {
                boolean match = registry.listeners.get(i).ref.get() == this;
                if (match) {
                    registry.listeners.remove(i);
                    if (registry.listeners.isEmpty()) {
                        registry.owner.showNext();
                    }
                    return;
                }
            }
        }
    }

    public ShowHandleRegistry(SheetFlowController owner) {
        this.owner = owner;
    }

    /**
     * Each call adds a new entry, so every handle must be unsubscribed before showNext runs.
     */
    public SheetFlowController.ShowHandle subscribe() {
        Subscription subscription = new Subscription();
        WeakListenerRef ref = new WeakListenerRef(subscription);
        this.listeners.add(ref);
        return subscription;
    }
}
