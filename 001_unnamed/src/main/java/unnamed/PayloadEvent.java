package unnamed;

import com.google.android.gms.internal.nearby.zzef;

/**
 * A change of a connected endpoint's link (its id and a quality code). ConnectionLifecycleCallback has no hook
 * for it, so no listener method is called.
 */
public final class PayloadEvent extends ListenerNotifier {
    public final zzef event;

    public PayloadEvent(zzef event) {
        super(null);
        this.event = event;
    }

    @Override
    public final void notifyListener(Object listener) {
    }
}
