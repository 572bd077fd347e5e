package unnamed;

import android.os.IBinder;

/**
 * Client proxy of the remote rewarded video ad creator.
 */
public final class RewardedVideoCreatorProxy extends BinderProxy implements RewardedVideoCreator {
    public RewardedVideoCreatorProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");
    }
}
