/*
 * Holds the shared client key and client builder, both created once by the static initializer when
 * the class loads.
 */
package unnamed;

public final class ApiConstants implements ApiProvider {
    public static final Api.ClientKey<ApiClientImpl> CLIENT_KEY;

    static {
        CLIENT_KEY = new Api.ClientKey<>();
        CLIENT_BUILDER = new DefaultClientBuilder();
    }

    public static final Api.ClientBuilder<ApiClientImpl, Object> CLIENT_BUILDER;
}
