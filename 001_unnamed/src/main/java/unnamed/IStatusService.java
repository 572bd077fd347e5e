/*
 * Remote interface that returns a wrapped session object and an int code; either call can throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IStatusService extends IInterface {
    IObjectWrapper getSession() throws RemoteException;
    int getCode() throws RemoteException;
}
