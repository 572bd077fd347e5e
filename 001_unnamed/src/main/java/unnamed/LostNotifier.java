package unnamed;

import com.google.android.gms.internal.nearby.zzep;

/**
 * Tells the listener that the event's endpoint disconnected.
 */
public final class LostNotifier extends ListenerNotifier {
    public final zzep event;

    public LostNotifier(zzep event) {
        super(null);
        this.event = event;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((ConnectionLifecycleCallback) listener).onEvent(event.d());
    }
}
