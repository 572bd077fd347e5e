package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Client side of a native ad view delegate in the ads service process. The transaction codes
 * match those AdViewDelegateStub reads.
 */
public final class AdViewDelegateProxy extends BinderProxy implements IRemoteController {
    public AdViewDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
    }

    @Override
    public final void attachNamed(String name, IObjectWrapper callback) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(name);
        ParcelUtils.writeInterface(parcel, callback);
        transactVoid(1, parcel);
    }

    @Override
    public final void attach(IObjectWrapper callback) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelUtils.writeInterface(parcel, callback);
        transactVoid(3, parcel);
    }

    @Override
    public final void destroy() throws RemoteException {
        transactVoid(4, newRequestParcel());
    }

    @Override
    public final void attachWithId(IObjectWrapper callback, int id) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelUtils.writeInterface(parcel, callback);
        parcel.writeInt(id);
        transactVoid(5, parcel);
    }
}
