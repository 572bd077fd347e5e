package unnamed;

import android.os.IInterface;

/**
 * The remote app event listener interface of the Mobile Ads SDK's binder calls.
 */
public interface IAppEventListener extends IInterface {
}
