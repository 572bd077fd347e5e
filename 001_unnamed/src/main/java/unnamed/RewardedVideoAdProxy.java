package unnamed;

import android.os.IBinder;

/**
 * Client proxy of a remote rewarded video ad.
 */
public final class RewardedVideoAdProxy extends BinderProxy implements RewardedVideoAd {
    public RewardedVideoAdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
    }
}
