/*
 * A Binder interface with three ways to attach a wrapped callback (plain, with an int id, or
 * named) and a destroy call, each of which may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IRemoteController extends IInterface {
    void attach(IObjectWrapper callback) throws RemoteException;
    void attachWithId(IObjectWrapper callback, int id) throws RemoteException;
    void attachNamed(String name, IObjectWrapper callback) throws RemoteException;
    void destroy() throws RemoteException;
}
