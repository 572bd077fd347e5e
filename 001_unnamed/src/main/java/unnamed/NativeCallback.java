package unnamed;

import android.os.IInterface;

/**
 * The remote native RTB callback interface of the Mobile Ads SDK's binder calls.
 */
public interface NativeCallback extends IInterface {
}
