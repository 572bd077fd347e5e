/*
 * Holds shared static singletons: a client key, a client builder, and an ApiClient named
 * "Common.API" built from both, plus an ApiScope.
 */
package unnamed;

public final class CommonApi {
    public static final ApiClient.ClientKey<ClientImpl> CLIENT_KEY = new ApiClient.ClientKey<>();
    public static final ApiClient.ClientBuilder<ClientImpl, Object> CLIENT_BUILDER = new CommonClientBuilder();
    public static final ApiClient<Object> API = new ApiClient<>("Common.API", CommonApi.CLIENT_BUILDER, CommonApi.CLIENT_KEY);
    public static final ApiScope API_SCOPE = new ApiScope();
}
