/*
 * Binder interface through which a remote service returns either a result Bundle or an error
 * Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AppUpdateServiceCallback extends IInterface {
    void deliverError(Bundle err) throws RemoteException;
    void deliverResult(Bundle res) throws RemoteException;
}
