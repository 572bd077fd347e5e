/*
 * Client-side Binder proxy for the ICertData interface, where each call sends an empty request
 * through BaseProxy and reads one value from the reply. Transaction 2 returns an int status, and
 * transaction 1 returns a binder wrapped as IObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class CertDataProxy extends BaseProxy implements IStatusService {

    @Override
    public final int getCode() throws RemoteException {
        Parcel parcel = transactAndReadException(2, obtainData());
        int statusCode = parcel.readInt();
        // The reply parcel is recycled only after its value has been read.
        parcel.recycle();

        return statusCode;
    }

    @Override
    public final IObjectWrapper getSession() throws RemoteException {
        Parcel parcel = transactAndReadException(1, obtainData());
        IObjectWrapper fetchedCallback = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();

        return fetchedCallback;
    }

    public CertDataProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.ICertData");
    }
}
