/*
 * Binder stub for the native ad view delegate interface. asInterface turns an IBinder into an
 * IRemoteController, and dispatchTransaction answers incoming calls by transaction code. Each of
 * codes 1 to 6 reads its arguments from the parcel in order, does not use them, and replies with
 * no exception. Code 2 also writes a null interface as its reply. Any other code returns false.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdViewDelegateStub extends BinderStubBase implements IRemoteController {
    public static IRemoteController asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface yields the implementation object itself when caller and
        // implementation share a process. Otherwise calls go over the binder through an
        // AdViewDelegateProxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
        return queryLocalInterface instanceof IRemoteController ? (IRemoteController) queryLocalInterface : new AdViewDelegateProxy(iBinder);
    }

    public AdViewDelegateStub() {
        super("com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate");
    }

    /**
     * Reads must follow the caller's parcel layout exactly. For example, code 5 reads a strong
     * binder and then an int, and code 1 reads a string and then a binder.
     */
    @Override // unnamed.BinderStubBase
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            data.readString();
            IObjectWrapper.Stub.asInterface(data.readStrongBinder());
            reply.writeNoException();
        } else if (code != 2) {
            if (code != 3) {
                if (code != 4) {
                    if (code != 5) {
                        if (code != 6) {
                            return false;
                        }
                        IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                        reply.writeNoException();
                        return true;
                    }
                    IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                    data.readInt();
                    reply.writeNoException();
                    return true;
                }
                reply.writeNoException();
                return true;
            }
            IObjectWrapper.Stub.asInterface(data.readStrongBinder());
            reply.writeNoException();
        } else {
            data.readString();
            reply.writeNoException();
            ParcelUtils.writeInterface(reply, (IInterface) null);
        }
        return true;
    }
}
