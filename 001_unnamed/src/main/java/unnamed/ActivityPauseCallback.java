/*
 * Stub that, on pause, reports its activity and timestamp to the remote service of the holder's
 * owner.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

/**
 * Forwards an activity pause to the remote service.
 */
public final class ActivityPauseCallback extends RemoteServiceClient.ServiceStubBase {
    public final RemoteServiceClient.ServiceConnectionHolder host;
    public final Activity activity;

    public ActivityPauseCallback(RemoteServiceClient.ServiceConnectionHolder host, Activity activity) {
        // Inner-class super call binds the stub to the holder's owner instance.
        host.owner.super(true);
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onPause() throws RemoteException {
        host.owner.service.onActivityPaused(new RemoteObjectWrapper<>(activity), timestamp);
    }
}
