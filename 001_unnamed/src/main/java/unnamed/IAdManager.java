package unnamed;

import android.os.IInterface;

/**
 * Binder interface of an ad manager in the ads service.
 */
public interface IAdManager extends IInterface {
}
