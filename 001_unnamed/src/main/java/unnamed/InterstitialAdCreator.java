/*
 * Creates an ad manager for an interstitial ad through one of three paths offered to the base
 * creator: a fallback ServiceHolder, a raw binder transaction, or the factory's remote creator.
 * Each path uses the same context, ad size, ad unit id and settings captured at construction.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzyd;

public final class InterstitialAdCreator extends BaseCreator {
    public final AdFactory factory;
    public final Context context;
    public final zzyd adSize;
    public final String adUnitId;
    public final SettingsParcelable requestParams;

    public InterstitialAdCreator(AdFactory factory, Context context, zzyd adSize, String adUnitId, SettingsParcelable requestParams) {
        super();
        this.factory = factory;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.requestParams = requestParams;
    }

    @Override
    public final Object createFallback() {
        // Reports the fallback under the "interstitial" type before returning an empty
        // ServiceHolder.
        AdFactory.reportFallback(this.context, "interstitial");
        return new ServiceHolder();
    }

    @Override
    public final Object createWithClientApi(RemoteCall remoteCall) throws RemoteException {
        Context context = this.context;
        IObjectWrapper wrappedContext = ObjectWrapper.wrap(context);
        zzyd size = this.adSize;
        String unitId = this.adUnitId;
        SettingsParcelable params = this.requestParams;
        // The call must be a RemoteRequest; any other RemoteCall type fails here with
        // ClassCastException.
        BinderProxy reader = (RemoteRequest) remoteCall;
        // The parcel holds the wrapped context, the ad size, the unit id, the settings and the int
        // 15000000, in that order. A parcel is read by position, so reordering these writes breaks
        // the call.
        Parcel data = reader.newRequestParcel();
        ParcelUtils.writeInterface(data, wrappedContext);
        ParcelUtils.writeParcelable(data, size);
        data.writeString(unitId);
        ParcelUtils.writeInterface(data, params);
        data.writeInt(15000000);
        // Transaction code 2 selects the remote method; the reply carries the binder for the
        // manager.
        Parcel reply = reader.transactForReply(2, data);
        IBinder binder = reply.readStrongBinder();
        IAdManager manager;
        // A null binder gives a null manager. A binder whose interface is local to this process is
        // used directly; any other binder is wrapped in AdManagerProxy.
        if (binder == null) {
            manager = null;
        } else {
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManager");
            if (iface instanceof IAdManager) {
                manager = (IAdManager) iface;
            } else {
                manager = new AdManagerProxy(binder);
            }
        }
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return manager;
    }

    @Override
    public final Object createRemotely() throws RemoteException {
        // Delegates to the factory's remote creator with the same four values and the constant 2.
        return this.factory.remoteCreator.createAdManager(this.context, this.adSize, this.adUnitId, this.requestParams, 2);
    }
}
