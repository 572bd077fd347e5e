package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the ad shield client.
 */
public interface AdShieldHandle extends IInterface {
}
