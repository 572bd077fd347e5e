package unnamed;

import android.os.IInterface;

/**
 * The remote ad click listener interface of the Mobile Ads SDK's binder calls.
 */
public interface AdClickListenerInterface extends IInterface {
}
