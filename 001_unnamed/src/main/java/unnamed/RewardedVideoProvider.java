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
    public final AdRequestParams adRequestInfo;

    public RewardedVideoProvider(AdFactory adManager, Context context, AdRequestParams adRequestInfo) {
        this.adManager = adManager;
        this.context = context;
        this.adRequestInfo = adRequestInfo;
    }

    @Override
    public final Object create() {
        // Initializes the ad SDK before building the local ad object.
        AdFactory.initializeSdk(context, "rewarded_video");
        return new LightweightRewardedAd();
    }

    /**
     * Marshals context, request info and an int into a binder call with transaction code 6; the
     * order written must match what the remote side reads.
     */
    @Override
    public final Object create(RemoteCall remote) throws RemoteException {
        IObjectWrapper wrapper = ObjectWrapper.wrap(context);
        RemoteProxy proxy = (RemoteRequest) remote;
        Parcel data = proxy.obtainData();
        ParcelUtils.writeInterface(data, wrapper);
        ParcelUtils.writeParcelable(data, adRequestInfo);
        data.writeInt(15000000);
        Parcel reply = proxy.transact(6, data);
        RemoteRewardedVideoAd ad = RemoteRewardedVideoAdStub.asInterface(reply.readStrongBinder());
        // The reply parcel is recycled after the binder has been read out of it.
        reply.recycle();
        return ad;
    }

    @Override
    public final Object createFallback() throws RemoteException {
        return adManager.providers.create(context, adRequestInfo);
    }
}
