/*
 * A MeasurementClient task bound to one ad unit id; endExposure reports that id and the task's
 * elapsedTime to the client's service.
 */
package unnamed;

import android.os.RemoteException;

public final class AdExposureCallback extends MeasurementClient.Task {

    public final MeasurementClient outer;
    public final String adUnitId;

    public AdExposureCallback(MeasurementClient outer, String adUnitId) {
        outer.super(true);
        this.outer = outer;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void endExposure() throws RemoteException {
        outer.service.endAdUnitExposure(this.adUnitId, this.elapsedTime);
    }
}
