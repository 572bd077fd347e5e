package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nearby.zzev;
import com.google.android.gms.internal.nearby.zzex;

/**
 * Turns incoming binder calls into payload callbacks on NearbyPayloadCallbacks: code 2 a payload
 * received, 3 a transfer update; other codes are left unhandled.
 */
public abstract class PayloadCallbackBase extends NearbyBinderStub implements BinderInterface {
    public PayloadCallbackBase() {
        super("com.google.android.gms.nearby.internal.connection.IPayloadListener");
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 2) {
            ((NearbyPayloadCallbacks) this).onPayloadReceived(ParcelHelper.readParcelable(data, zzev.CREATOR));
            return true;
        }
        if (code == 3) {
            ((NearbyPayloadCallbacks) this).onPayloadUpdate(ParcelHelper.readParcelable(data, zzex.CREATOR));
            return true;
        }
        return false;
    }
}
