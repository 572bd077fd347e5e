/*
 * Service callback tied to one Activity: when the remote side calls onStop, it reports that
 * activity, wrapped with ObjectWrapper, along with the inherited timestamp, to the client's
 * ActivityLifecycleService.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityStopObserver extends MeasurementClient.ServiceStubBase {
    public final MeasurementClient.ServiceConnectionHolder outer;
    public final Activity activity;

    public ActivityStopObserver(MeasurementClient.ServiceConnectionHolder outer1, Activity activity1) {
        // Qualified superclass constructor call: the inner base class takes the holder's client as
        // its enclosing instance.
        outer1.client.super(true);
        this.outer = outer1;
        this.activity = activity1;
    }

    @Override
    public final void onStop() throws RemoteException {
        ActivityLifecycleService service = this.outer.client.service;
        Activity activity1 = this.activity;
        service.onActivityStopped(ObjectWrapper.wrap(activity1), timestamp);
    }
}
