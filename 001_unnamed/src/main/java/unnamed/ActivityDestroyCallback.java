/*
 * Bridges an activity-destroyed notification to a remote service: when called, it wraps the stored
 * Activity in an ObjectWrapper and passes it, with the callback id, to the holder's bridge
 * service.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityDestroyCallback extends ActivityDestroyBridge.Stub {
    public final ActivityDestroyBridge.Holder holder;

    public final Activity activity;

    public ActivityDestroyCallback(ActivityDestroyBridge.Holder holder, Activity activity) {
        // Stub is an inner class of the bridge, so its constructor must be called on the holder's
        // bridge as the enclosing instance.
        holder.bridge.super(true);
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void onActivityDestroyed() throws RemoteException {
        this.holder.bridge.service.onActivityDestroyed(ObjectWrapper.wrap(this.activity), callbackId);
    }
}
