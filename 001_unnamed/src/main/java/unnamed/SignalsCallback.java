package unnamed;

import android.os.IInterface;

/**
 * The remote signals callback interface of the Mobile Ads SDK's binder calls.
 */
public interface SignalsCallback extends IInterface {
}
