/*
 * Gives three ways to obtain a rewarded video ad through the BaseCreator methods it overrides. One
 * is a local fallback that first reports its use, one a raw binder transaction, and one a call to
 * the AdFactory's rewarded video creator.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Simple provider for rewarded video ads.
 */
public final class RewardedVideoProvider extends BaseCreator {
    public final AdFactory adManager;
    public final Context context;
    public final SettingsParcelable adRequestInfo;

    public RewardedVideoProvider(AdFactory adManager, Context context, SettingsParcelable adRequestInfo) {
        this.adManager = adManager;
        this.context = context;
        this.adRequestInfo = adRequestInfo;
    }

    @Override
    public final Object createFallback() {
        AdFactory.reportFallback(context, "rewarded_video");
        return new LightweightRewardedAd();
    }

    @Override
    public final Object createWithClientApi(RemoteCall remote) throws RemoteException {
        // The request parcel holds the context wrapper, then the settings, then an int, in that
        // order, sent as transaction code 6. The reply's strong binder becomes the ad interface.
        IObjectWrapper wrapper = ObjectWrapper.wrap(context);
        BinderProxy proxy = (RemoteRequest) remote;
        Parcel data = proxy.newRequestParcel();
        ParcelUtils.writeInterface(data, wrapper);
        ParcelUtils.writeInterface(data, adRequestInfo);
        data.writeInt(15000000);
        Parcel reply = proxy.transactForReply(6, data);
        RewardedVideoAd ad = RewardedVideoAdStub.asInterface(reply.readStrongBinder());
        // Recycled only after readStrongBinder has taken what it needs from the reply.
        reply.recycle();
        return ad;
    }

    @Override
    public final Object createRemotely() throws RemoteException {
        return adManager.rewardedVideoCreator.createRewardedVideoAd(context, adRequestInfo);
    }
}
