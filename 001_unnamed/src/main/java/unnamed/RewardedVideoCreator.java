package unnamed;

import android.os.IInterface;

/**
 * The ads service's creator of rewarded video ads, across the binder boundary.
 */
public interface RewardedVideoCreator extends IInterface {
}
