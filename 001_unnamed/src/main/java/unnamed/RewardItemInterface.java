package unnamed;

import android.os.IInterface;

/**
 * The remote reward item of a rewarded ad: its type (transaction 1) and amount (transaction 2).
 */
public interface RewardItemInterface extends IInterface {
}
