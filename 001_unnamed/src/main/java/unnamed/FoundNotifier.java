package unnamed;

import com.google.android.gms.internal.nearby.zzeh;

/**
 * Tells the listener that a connection with the event's endpoint was initiated.
 */
public final class FoundNotifier extends ListenerNotifier {
    public final zzeh event;

    public FoundNotifier(zzeh event) {
        super(null);
        this.event = event;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((ConnectionLifecycleCallback) listener).onEventWithCallback(event.e(), new EventCallback());
    }
}
