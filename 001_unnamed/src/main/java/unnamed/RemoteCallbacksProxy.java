package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of the remote listener of a mediated ad's events; AdEventListener sends each event
 * by its transaction code.
 */
public final class RemoteCallbacksProxy extends BinderProxy implements RemoteCallbacks {
    public RemoteCallbacksProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
    }
}
