/*
 * Supplies three ways to get the mobile-ads settings manager: a local fallback, a call over a
 * client API binder, and a remote creator held by the ad factory. The client-API path wraps the
 * context, sends it in a parcel and turns the returned binder into a local or proxied interface.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class MobileAdsSettingsCreator extends BaseCreator {
    public final AdFactory adFactory;
    public final Context context;

    public MobileAdsSettingsCreator(AdFactory adFactory, Context context) {
        this.adFactory = adFactory;
        this.context = context;
    }

    @Override
    public final Object createFallback() {
        // The fallback is reported under a fixed tag before a local implementation is returned.
        AdFactory.reportFallback(this.context, "mobile_ads_settings");
        return new MobileAdsSettingManagerImpl();
    }

    @Override
    public final Object createWithClientApi(RemoteCall api) throws RemoteException {
        Context context = this.context;
        IObjectWrapper wrapper = ObjectWrapper.wrap(context);
        BinderProxy proxy = (RemoteRequest) api;
        // The request layout is the wrapped context followed by one int, and it is sent as
        // transaction 9; the order of writes is the request format.
        Parcel data = proxy.newRequestParcel();
        ParcelUtils.writeInterface(data, wrapper);
        data.writeInt(15000000);
        Parcel reply = proxy.transactForReply(9, data);
        IBinder binder = reply.readStrongBinder();
        IBrowserService settingsManager;
        // A null binder yields a null result rather than a proxy.
        if (binder == null) {
            settingsManager = null;
        } else {
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
            // A same-process object is used directly; otherwise calls go through a proxy over the
            // binder.
            settingsManager = queryLocalInterface instanceof IBrowserService ? (IBrowserService) queryLocalInterface : new MobileAdsSettingsProxy(binder);
        }
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return settingsManager;
    }

    @Override
    public final Object createRemotely() throws RemoteException {
        return this.adFactory.settingsCreator.create(this.context);
    }
}
