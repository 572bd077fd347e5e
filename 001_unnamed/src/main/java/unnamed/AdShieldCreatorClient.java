/*
 * Creates an AdShield handle through a remote creator. The shared INSTANCE resolves the creator
 * for a Context, which getRemoteCreator wraps as an AdShieldCreatorProxy. createAdShieldHandle
 * then writes the app id and the wrapped Context, sends transaction code 1, and turns the returned
 * binder into a handle. A RemoteException or RemoteCreatorException is rethrown as
 * InvalidStateException with code 9.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdShieldCreatorClient extends RemoteCreator {
    public static final AdShieldCreatorClient INSTANCE = new AdShieldCreatorClient();

    public AdShieldCreatorClient() {
        super("com.google.android.gms.ads.adshield.AdShieldCreatorImpl");
    }

    public static AdShieldHandle createAdShieldHandle(String appId, Context context) throws InvalidStateException {
        IObjectWrapper contextWrapper = ObjectWrapper.wrap(context);
        try {
            BinderProxy proxy = (AdShieldCreatorProxy) INSTANCE.getRemoteCreatorInstance(context);
            Parcel parcel = proxy.newRequestParcel();
            parcel.writeString(appId);
            ParcelUtils.writeInterface(parcel, contextWrapper);
            Parcel reply = proxy.transactForReply(1, parcel);
            IBinder adShieldHandleBinder = reply.readStrongBinder();
            // The reply is recycled only after the handle binder has been read from it.
            reply.recycle();
            return AdShieldHandleFactory.asInterface(adShieldHandleBinder);
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            throw new InvalidStateException(9);
        }
    }

    @Override
    public final Object getRemoteCreator(IBinder binder) {
        return AdShieldCreatorProxy.asInterface(binder);
    }
}
