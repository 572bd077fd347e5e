package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote reward item.
 */
public final class RewardItemProxy extends BinderProxy implements RewardItemInterface {
    public RewardItemProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
    }
}
