package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder proxy of a remote unified native ad; NativeAdWrapper reads the ad's other parts through
 * the transactions of the base proxy.
 */
public final class RemoteNativeAdProxy extends BaseProxy implements RemoteNativeAd {
    public RemoteNativeAdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.IUnifiedNativeAd");
    }

    /** The ad's attribution info, or null when the ad has none. */
    public final IAttributionInfo getDetail() throws RemoteException {
        Parcel reply = transactAndReadException(14, obtainData());
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
        return local instanceof IAttributionInfo ? (IAttributionInfo) local : new AttributionInfoProxy(binder);
    }

    /** Further content the ad carries as a wrapped object, or null. */
    public final IObjectWrapper getAuxiliaryContent() throws RemoteException {
        Parcel reply = transactAndReadException(19, obtainData());
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }
}
