package unnamed;

import android.os.IInterface;

/**
 * The ads service's client API binder, through which ad managers and loaders are created.
 */
public interface RemoteCall extends IInterface {
}
