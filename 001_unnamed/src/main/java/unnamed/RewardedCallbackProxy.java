/*
 * Ties a remote binder to the IRewardedCallback descriptor through BinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class RewardedCallbackProxy extends BinderProxy implements RewardedCallback {
    public RewardedCallbackProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.mediation.client.rtb.IRewardedCallback");
    }
}
