package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of the remote creator of the mobile ads settings manager.
 */
public final class SettingManagerCreatorProxy extends BinderProxy implements SettingManagerCreatorInterface {
    public SettingManagerCreatorProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
    }
}
