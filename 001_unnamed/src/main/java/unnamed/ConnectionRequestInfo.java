package unnamed;

/** What a nearby endpoint sends when it asks to connect. */
public class ConnectionRequestInfo {
    public final String endpointName;
    public boolean incoming;

    public ConnectionRequestInfo(String endpointName) {
        this.endpointName = endpointName;
    }
}
