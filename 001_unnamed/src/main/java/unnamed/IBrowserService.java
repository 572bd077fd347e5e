/*
 * Remote interface to a browser service whose calls can fail with RemoteException. It attaches
 * settings, registers a callback per route and shuts the service down.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBrowserService extends IInterface {

        void attachCallback(SettingsParcelable settings) throws RemoteException;

        void registerCallback(String route, IObjectWrapper callback) throws RemoteException;

        void shutdown() throws RemoteException;
    }
