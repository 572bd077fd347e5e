/*
 * Tracks two sets of strings from Nearby connection events and forwards each event to a
 * ConnectionLifecycleCallback held in a ListenerHolder. A found event adds its string to the
 * pending set. A result removes it from pending and, on success, adds it to the connected set. A
 * lost event removes it from the connected set. flushPending reports every remaining pending and
 * connected entry through flush notifiers and empties both sets. The event methods and
 * flushPending all synchronize on the instance, so set updates and notifications from different
 * threads do not interleave.
 */
package unnamed;

import androidx.collection.ArraySet;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.nearby.zzeh;
import com.google.android.gms.internal.nearby.zzen;
import com.google.android.gms.internal.nearby.zzep;

import java.util.Iterator;
import java.util.Set;

public final class NearbyEventDispatcher extends ConnectionLifecycleListenerStub {
    public final Set<String> pendingEndpoints;
    public final ListenerHolder<ConnectionLifecycleCallback> callback;
    public final Set<String> connectedEndpoints;

    public NearbyEventDispatcher(ListenerHolder<ConnectionLifecycleCallback> listeners) {
        this.pendingEndpoints = new ArraySet<>(0);
        this.connectedEndpoints = new ArraySet<>(0);
        // A null holder is rejected here, before any event can be dispatched.
        Preconditions.checkNotNull(listeners);
        this.callback = (ListenerHolder) listeners;
    }

    public final synchronized void onFound(zzeh event) {
        this.pendingEndpoints.add(event.e());
        this.callback.notifyListener(new FoundNotifier(event));
    }

    public final synchronized void onResult(zzen event) {
        this.pendingEndpoints.remove(event.e());
        Status status = NearbyStatusCodes.toStatus(event.d());
        // The endpoint is added to the connected set only when status.isSuccess() is true. Otherwise it
        // stays in neither set.
        if (status.isSuccess()) {
            this.connectedEndpoints.add(event.e());
        }

        this.callback.notifyListener(new StatusNotifyTask(event, status));
    }

    public final synchronized void onLost(zzep event) {
        this.connectedEndpoints.remove(event.d());
        this.callback.notifyListener(new LostNotifier(event));
    }

    /**
     * Pending entries are reported and cleared before connected ones, so listeners receive all
     * pending notices first.
     */
    public final synchronized void flushPending() {
        Iterator iterator = this.pendingEndpoints.iterator();

        while (iterator.hasNext()) {
            String endpoint = (String) iterator.next();
            this.callback.notifyListener(new PendingFlushNotifier(endpoint));
        }

        this.pendingEndpoints.clear();
        iterator = this.connectedEndpoints.iterator();

        while (iterator.hasNext()) {
            String endpoint = (String) iterator.next();
            this.callback.notifyListener(new ConnectedFlushNotifier(endpoint));
        }

        this.connectedEndpoints.clear();
    }
}
