package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Both calls cross a process boundary and may throw RemoteException.
 */
public interface IStatusService extends IInterface {
    CallbackHandle getSession() throws RemoteException;
    int getCode() throws RemoteException;
}
