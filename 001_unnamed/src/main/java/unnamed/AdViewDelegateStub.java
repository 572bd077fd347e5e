package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdViewDelegateStub extends BinderStubBase implements IRemoteController {
    /**
     * Returns the local object when it lives in the same process; otherwise wraps the binder in a
     * proxy. A null binder gives null.
     */
    public static IRemoteController asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
        return queryLocalInterface instanceof IRemoteController ? (IRemoteController) queryLocalInterface : new AdViewDelegateProxy(iBinder);
    }

    public AdViewDelegateStub() {
        super("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
    }

    @Override // unnamed.BinderStubBase
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i == 1) {
            parcel.readString();
            IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
            parcel2.writeNoException();
        } else if (i != 2) {
            if (i != 3) {
                if (i != 4) {
                    if (i != 5) {
                        if (i != 6) {
                            return false;
                        }
                        IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                        parcel2.writeNoException();
                        return true;
                    }
                    IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
                    parcel.readInt();
                    parcel2.writeNoException();
                    return true;
                }
                parcel2.writeNoException();
                return true;
            }
            IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
            parcel2.writeNoException();
        } else {
            parcel.readString();
            parcel2.writeNoException();
            ParcelUtils.writeInterface(parcel2, (IInterface) null);
        }
        return true;
    }
}
