/*
 * Sends a failure message over a remote binder interface: the string is written into a parcel
 * obtained from the proxy and sent as transaction code 2. A RemoteException is logged and not
 * rethrown, so onFailure always returns normally.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

/**
 * Parcel implementation of {@link MediationErrorCallback}
 */
public final class ParcelStringWriter implements MediationErrorCallback<Object, Object> {

    public final RemoteAdapterService service;

    public ParcelStringWriter(RemoteAdapterService service, NetworkExtras networkExtras) {
        this.service = service;
    }

    @Override
    public final void onFailure(String s) {
        try {
            RemoteProxy proxy = (RemoteAdapterServiceProxy) this.service;
            Parcel parcel = proxy.obtainParcel();
            parcel.writeString(s);
            proxy.transactVoid(2, parcel);
        } catch (RemoteException e) {
            ProviderUtils.logRemoteError("", e);
        }
    }
}
