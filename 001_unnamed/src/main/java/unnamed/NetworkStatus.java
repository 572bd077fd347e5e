package unnamed;

/**
 * The state of the device's network as a work constraint sees it.
 */
public class NetworkStatus {
    public final boolean connected;
    public final boolean validated;

    public NetworkStatus(boolean connected, boolean validated) {
        this.connected = connected;
        this.validated = validated;
    }
}
