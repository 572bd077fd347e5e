package unnamed;

import android.os.IInterface;

/**
 * The remote listener of in-app purchases started from an ad.
 */
public interface InAppPurchaseListener extends IInterface {
}
