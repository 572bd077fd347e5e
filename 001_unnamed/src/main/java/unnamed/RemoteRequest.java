package unnamed;

import android.os.IBinder;

/**
 * Client proxy of the ads service's client API binder.
 */
public final class RemoteRequest extends BinderProxy implements RemoteCall {

    public RemoteRequest(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IClientApi");
    }
}
