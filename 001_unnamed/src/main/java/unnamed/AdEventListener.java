/*
 * Forwards ad lifecycle events from this listener across a binder to the remote callback object.
 * Each forwarded event follows the same steps: wrap adData in an ObjectWrapper, write it into a
 * fresh request parcel, and send a one-way call whose code depends on the event. Failed loads also
 * append the error code after the wrapper, so the receiver reads the two in that order.
 * Left-application, app, custom and impression events are not sent. Nothing is sent when remote is
 * null.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.Parcel;
import android.os.RemoteException;

public final class AdEventListener extends AdListenerBase {
    public final AdData adData;
    public final RemoteCallbacks remote;

    public AdEventListener(AdData adData, RemoteCallbacks remote) {
        this.adData = adData;
        this.remote = remote;
    }

    @Override
    public void onAdFailedToLoad(int errorResultCode) throws RemoteException {
        // The cast requires remote to be a RemoteCallbacksProxy; any other implementation makes
        // this throw ClassCastException.
        if (remote != null) {
            IObjectWrapper wrapper = ObjectWrapper.wrap(adData);
            BinderProxy proxy = (RemoteCallbacksProxy) remote;
            Parcel parcel = proxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, wrapper);
            // Written after the wrapper, because the receiver reads fields in the order they were
            // written.
            parcel.writeInt(errorResultCode);
            proxy.transactVoid(9, parcel);
        }
    }

    @Override
    public void onAdLoaded() throws RemoteException {
        if (remote != null) {
            IObjectWrapper wrapper = ObjectWrapper.wrap(adData);
            BinderProxy proxy = (RemoteCallbacksProxy) remote;
            Parcel parcel = proxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, wrapper);
            proxy.transactVoid(3, parcel);
        }
    }

    @Override
    public void onAdOpened() throws RemoteException {
        if (remote != null) {
            IObjectWrapper wrapper = ObjectWrapper.wrap(adData);
            BinderProxy proxy = (RemoteCallbacksProxy) remote;
            Parcel parcel = proxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, wrapper);
            proxy.transactVoid(4, parcel);
        }
    }

    @Override
    public void onAdClosed() throws RemoteException {
        if (remote != null) {
            IObjectWrapper wrapper = ObjectWrapper.wrap(adData);
            BinderProxy proxy = (RemoteCallbacksProxy) remote;
            Parcel parcel = proxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, wrapper);
            proxy.transactVoid(6, parcel);
        }
    }

    @Override
    public void onAdLeftApplication() throws RemoteException {
        /* ignore */
    }

    @Override
    public void onAdClicked() throws RemoteException {
        if (remote != null) {
            IObjectWrapper wrapper = ObjectWrapper.wrap(adData);
            BinderProxy proxy = (RemoteCallbacksProxy) remote;
            Parcel parcel = proxy.newRequestParcel();
            ParcelUtils.writeInterface(parcel, wrapper);
            proxy.transactVoid(8, parcel);
        }
    }

    @Override
    public void onAppEvent(String name, String data) throws RemoteException {
        /* ignore */
    }

    @Override
    public void onCustomEvent(RemoteInterface event, String data)
            throws RemoteException {
        /* ignore */
    }

    @Override
    public void onAdImpression() throws RemoteException {
        /* ignore */
    }
}
