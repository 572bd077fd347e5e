/*
 * Client-side binder proxy that turns a create-ad-manager call into a Parcel transaction and
 * returns the raw binder that the remote side sends back.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzyd;

public final class AdManagerCreatorProxy extends BinderProxy implements IAdManagerCreator {

    public AdManagerCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdManagerCreator");
    }

    /**
     * Writes the six arguments in the exact order the remote implementation reads them, so
     * reordering or adding a write breaks the call. It sends transaction code 2 and returns the
     * reply's binder unwrapped, leaving its conversion to an interface to the caller.
     */
    public final IBinder createAdManager(IObjectWrapper callbackHandle, zzyd adSize, String adUnitId, IInterface adRequest, int callerId, int flags) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelUtils.writeInterface(parcel, callbackHandle);
        ParcelUtils.writeParcelable(parcel, adSize);
        parcel.writeString(adUnitId);
        ParcelUtils.writeInterface(parcel, adRequest);
        parcel.writeInt(callerId);
        parcel.writeInt(flags);
        Parcel transact = transactForReply(2, parcel);
        IBinder strongBinder = transact.readStrongBinder();
        transact.recycle();
        return strongBinder;
    }
}
