/*
 * Converts a binder into a RewardItemInterface. A null binder returns null. A local object that
 * already implements the interface is returned directly. Any other binder is wrapped in a
 * RewardItemProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class RewardItemStub extends BinderStubBase implements RewardItemInterface {
    public static RewardItemInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
            return local instanceof RewardItemInterface ? (RewardItemInterface) local : new RewardItemProxy(binder);
        }
    }

    protected RewardItemStub() {
        super((String) null);
    }
}
