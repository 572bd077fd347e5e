package unnamed;

import com.google.android.gms.common.api.internal.ListenerHolder;

/**
 * Delivers one nearby event to the listener a ListenerHolder keeps; a delivery that fails is
 * dropped.
 */
public abstract class ListenerNotifier implements ListenerHolder.Notifier<Object> {
    public final Object listener;

    public ListenerNotifier() {
        this(null);
    }

    public ListenerNotifier(Object listener) {
        this.listener = listener;
    }

    @Override
    public void onNotifyListenerFailed() {
    }
}
