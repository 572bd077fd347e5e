/*
 * Supplies the three creation routes a BaseCreator can choose between for a banner ad manager: a
 * local fallback object, a call through the factory's remote creator, or a hand-built binder
 * transaction. Each route uses the context, zzyd value, ad unit id and listener captured at
 * construction.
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

public final class BannerAdRequest extends BaseCreator {

    public final Context context;
    public final zzyd adSize;
    public final String adUnitId;
    public final SettingsParcelable listener;
    public final AdFactory creator;

    public BannerAdRequest(AdFactory creator, Context context, zzyd adSize, String adUnitId, SettingsParcelable listener) {
        this.creator = creator;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public final Object createFallback() {
        // Reports that the fallback was used, tagged "banner", before returning a new
        // ServiceHolder.
        AdFactory.reportFallback(this.context, "banner");
        return new ServiceHolder();
    }

    @Override
    public final Object createRemotely() throws RemoteException {
        return this.creator.remoteCreator.createAdManager(this.context, this.adSize, this.adUnitId, this.listener, 1);
    }

    @Override
    public final Object createWithClientApi(RemoteCall remoteCall) throws RemoteException {
        Context context = this.context;
        IObjectWrapper wrappedContext = ObjectWrapper.wrap(context);
        zzyd zzyd = this.adSize;
        String str = this.adUnitId;
        SettingsParcelable adRequest = this.listener;
        // The cast requires remoteCall to be a RemoteRequest; any other RemoteCall throws
        // ClassCastException here.
        BinderProxy request = (RemoteRequest) remoteCall;
        // Fields are written in the order the remote side reads them: wrapped context, zzyd, ad
        // unit id, listener interface, then a fixed int.
        Parcel parcel = request.newRequestParcel();
        ParcelUtils.writeInterface(parcel, wrappedContext);
        ParcelUtils.writeParcelable(parcel, zzyd);
        parcel.writeString(str);
        ParcelUtils.writeInterface(parcel, adRequest);
        parcel.writeInt(15000000);
        IAdManager iAdManager;
        // Transaction code 1; the reply carries the created manager as a binder, or null.
        Parcel transact = request.transactForReply(1, parcel);
        IBinder strongBinder = transact.readStrongBinder();
        if (strongBinder == null) {
            iAdManager = null;
        } else {
            // queryLocalInterface returns the implementation directly when the binder lives in
            // this process; otherwise an AdManagerProxy wraps it so that calls are marshalled
            // across the process boundary.
            IInterface iInterface = strongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManager");
            if (iInterface instanceof IAdManager) {
                iAdManager = (IAdManager) iInterface;
            } else {
                iAdManager = new AdManagerProxy(strongBinder);
            }
        }
        // The reply is recycled only after the binder has been read from it.
        transact.recycle();
        return iAdManager;
    }
}
