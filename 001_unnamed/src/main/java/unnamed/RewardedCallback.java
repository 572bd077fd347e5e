package unnamed;

import android.os.IInterface;

/**
 * The remote rewarded RTB callback interface of the Mobile Ads SDK's binder calls.
 */
public interface RewardedCallback extends IInterface {
}
