package unnamed;

import android.os.IBinder;

/**
 * Client proxy of a remote ad manager binder.
 */
public final class AdManagerProxy extends BinderProxy implements IAdManager {

    public AdManagerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IAdManager");
    }
}
