package unnamed;

import android.os.IInterface;

/**
 * The ads service's rewarded video ad, across the binder boundary.
 */
public interface RewardedVideoAd extends IInterface {
}
