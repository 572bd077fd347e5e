package unnamed;

import android.os.IBinder;

/**
 * Client proxy of a remote rewarded ad SKU listener.
 */
public final class RemoteCallbackProxy extends BinderProxy implements RemoteCallbackInterface {
    public RemoteCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener");
    }
}
