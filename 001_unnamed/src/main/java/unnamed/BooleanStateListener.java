package unnamed;

public final class BooleanStateListener implements ConnectivityTracker.Listener {
    private final ValueSubject booleanSubject;

    public BooleanStateListener(ValueSubject booleanSubject) {
        this.booleanSubject = booleanSubject;
    }

    @Override
    public final void onStateChanged(ConnectivityTracker.NetworkInfo2 networkInfo2) {
        // Publishes only the connected flag, once per state change, even when the flag did not
        // change.
        this.booleanSubject.publish(Boolean.valueOf(networkInfo2.isConnected()));
    }
}
