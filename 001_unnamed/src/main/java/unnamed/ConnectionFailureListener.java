/*
 * Adds a failure hook to the connection callbacks that receives the result, the API involved and
 * whether that API was optional.
 */
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailureListener extends GoogleApiClient.ConnectionCallbacks {
    void onConnectionFailure(ConnectionResult connectionResult, Api<?> api, boolean optional);
}
