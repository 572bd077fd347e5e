package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Every call is a remote binder call and can throw RemoteException.
 */
public interface IRemoteController extends IInterface {
    void attach(CallbackHandle callback) throws RemoteException;
    void attachWithId(CallbackHandle callback, int id) throws RemoteException;
    void attachNamed(String name, CallbackHandle callback) throws RemoteException;
    void destroy() throws RemoteException;
}
