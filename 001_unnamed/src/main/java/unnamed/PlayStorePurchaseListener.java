package unnamed;

import android.os.IInterface;

/**
 * The remote listener of purchases made in the Play Store from an ad.
 */
public interface PlayStorePurchaseListener extends IInterface {
}
