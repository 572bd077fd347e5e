/*
 * Holds the client key and the NearbyBootstrapClientFactory builder used to register
 * NearbyBootstrapClient with a Play services Api.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

public final class ApiKeys {
    public static final Api.ClientKey<NearbyBootstrapClient> CLIENT_KEY = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<NearbyBootstrapClient, Object> CLIENT_BUILDER = new NearbyBootstrapClientFactory();
}
