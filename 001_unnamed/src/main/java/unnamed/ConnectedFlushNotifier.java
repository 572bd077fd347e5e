package unnamed;

/**
 * Tells the listener that a connected endpoint is disconnected.
 */
public final class ConnectedFlushNotifier extends ListenerNotifier {
    public final String endpointId;

    public ConnectedFlushNotifier(String endpointId) {
        super(null);
        this.endpointId = endpointId;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((ConnectionLifecycleCallback) listener).onEvent(endpointId);
    }
}
