/*
 * Implements the connect view's permission listener and keeps the nearby exchange fragment passed
 * in at construction.
 */
package unnamed;

import com.opera.android.androidnearby.customviews.ConnectView;

public class ConnectPermissionHost implements ConnectView.PermissionListener {
    public final NearbyExchangeDataFragment presenter;

    public ConnectPermissionHost(NearbyExchangeDataFragment presenterHost) {
        presenter = presenterHost;
    }
}
