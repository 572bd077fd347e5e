/*
 * Forwards an activity-start callback to the remote lifecycle service, passing the held Activity
 * wrapped by ObjectWrapper together with the token inherited from the base stub.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityStartStub extends ServiceClient.ServiceStubBase {
    public final ServiceClient.ServiceConnectionHolder connection;
    public final Activity activity;

    public ActivityStartStub(ServiceClient.ServiceConnectionHolder holder, Activity activity) {
        // The base stub is an inner class, so the holder's service object serves as its enclosing
        // instance.
        holder.service.super(true);
        connection = holder;
        this.activity = activity;
    }

    @Override
    public final void onActivityStart() throws RemoteException {
        connection.service.lifecycleService.onActivityStarted(ObjectWrapper.wrap(activity), token);
    }
}
