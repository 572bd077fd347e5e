package unnamed;

import android.os.IBinder;

/**
 * Client proxy of a remote ad shield client binder.
 */
public final class AdShieldClient extends BinderProxy implements AdShieldHandle {

    public AdShieldClient(IBinder remote) {
        super(remote, "com.google.android.gms.ads.adshield.internal.IAdShieldClient");
    }
}
