/*
 * Binder-side IInterface subtype declaring no methods of its own.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteCallbackInterface extends IInterface {
}
