/*
 * Base for client-side Binder proxies. obtainData starts a request parcel headed by the interface
 * descriptor. The transact methods send that parcel to the remote binder, either waiting for a
 * reply and rethrowing any exception the remote side wrote, or one-way.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BaseProxy(IBinder iBinder, String str) {
        this.remote = iBinder;
        this.descriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public final Parcel obtainData() {
        Parcel obtain = Parcel.obtain();
        // The interface token must come first so the remote stub can check it against its own
        // descriptor.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The request parcel is recycled in every case. The caller must recycle the returned reply; it
     * is recycled here only when a RuntimeException, such as one rethrown by readException,
     * escapes.
     */
    public final Parcel transactAndReadException(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Sends the call without waiting for the remote side; the request parcel is always recycled.
     */
    public final void transactOneway(int i, Parcel parcel) throws RemoteException {
        try {
            this.remote.transact(i, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
