package unnamed;

/**
 * Holds the client key and the builder for NearbyBootstrapClient.
 */
public final class ApiKeys {
    public static final x90.g<NearbyBootstrapClient> CLIENT_KEY = new x90.g<>();
    public static final x90.a<NearbyBootstrapClient, Object> CLIENT_BUILDER = new NearbyBootstrapClientFactory();
}
