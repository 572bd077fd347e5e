/*
 * A service callback that, when it fires, asks the client's service to begin exposure timing for
 * one ad unit id.
 */
package unnamed;

import android.os.RemoteException;

public final class AdExposureBeginCallback extends AnalyticsClient.ServiceStubBase {
    public final AnalyticsClient client;
    public final String adUnitId;

    public AdExposureBeginCallback(AnalyticsClient client, String adUnitId) {
        // ServiceStubBase is an inner class of AnalyticsClient, so its constructor must be called
        // through an enclosing client instance.
        client.super(true);
        this.client = client;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onExposure() throws RemoteException {
        this.client.service.beginAdUnitExposure(this.adUnitId, timestamp);
    }
}
