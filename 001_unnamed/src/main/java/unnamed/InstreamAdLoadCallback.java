package unnamed;

import android.os.IInterface;

/**
 * The remote instream ad load callback interface of the Mobile Ads SDK's binder calls.
 */
public interface InstreamAdLoadCallback extends IInterface {
}
