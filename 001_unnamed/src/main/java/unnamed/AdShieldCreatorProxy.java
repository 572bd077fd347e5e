package unnamed;

import android.os.IBinder;

/**
 * Client proxy of the ads service's remote ad shield creator (AdShieldCreatorImpl); its interface
 * is named beside the ad shield client's (IAdShieldClient).
 */
public final class AdShieldCreatorProxy extends BinderProxy {
    public AdShieldCreatorProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.adshield.internal.IAdShieldCreator");
    }

    /**
     * A null binder gives null.
     */
    public static AdShieldCreatorProxy asInterface(IBinder binder) {
        return binder == null ? null : new AdShieldCreatorProxy(binder);
    }
}
