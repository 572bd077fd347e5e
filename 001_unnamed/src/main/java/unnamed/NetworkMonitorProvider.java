package unnamed;

import android.content.Context;

/**
 * Gives the file sharing host its nearby connections client, as Play services' Nearby does.
 */
public class NetworkMonitorProvider {

    public static NearbyClient create(Context context) {
        return new NearbyClientImpl(context);
    }
}
