/*
 * Creates rewarded video ad objects through the Play services remote-creator mechanism. The base
 * RemoteCreator is given the implementation class name, and getRemoteCreator turns the loaded
 * binder into a local creator or a proxy. createRewardedVideoAd then sends transaction 1 carrying
 * the wrapped context, the request parameters and the int 15000000. The binder in the reply is
 * turned into an ad the same local-or-proxy way. Remote failures give null instead of an
 * exception.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@KeepAnnotation
public final class RewardedVideoCreatorClient extends RemoteCreator<RewardedVideoCreator> {
    public RewardedVideoCreatorClient() {
        super("com.google.android.gms.ads.reward.RewardedVideoAdCreatorImpl");
    }
    
    @Override
    public final RewardedVideoCreator getRemoteCreator(IBinder binder) {
        // A null binder gives null, a same-process object is used directly, and any other binder
        // gets a proxy.
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");
        if (iInterface instanceof RewardedVideoCreator) {
            return (RewardedVideoCreator) iInterface;
        }
        return new RewardedVideoCreatorProxy(binder);
    }
    
    public final RewardedVideoAd createRewardedVideoAd(Context context, SettingsParcelable adRequestParams) {
        try {
    
            IObjectWrapper newObjectWrapper = ObjectWrapper.wrap(context);
    
            RewardedVideoCreator creator = getRemoteCreatorInstance(context);
            // A creator that is not already the proxy is rewrapped around its binder, so the call
            // always goes through the parcel path below.
            BinderProxy proxy = creator instanceof RewardedVideoCreatorProxy ? (RewardedVideoCreatorProxy) creator : new RewardedVideoCreatorProxy(creator.asBinder());
            Parcel obtainParcel = proxy.newRequestParcel();
            // The write order is what the remote side reads back: context wrapper, request
            // parameters, then the int.
            ParcelUtils.writeInterface(obtainParcel, newObjectWrapper);
            ParcelUtils.writeInterface(obtainParcel, adRequestParams);
            obtainParcel.writeInt(15000000);
            // The reference now holds the reply parcel; the binder is read from it before it is
            // recycled.
            obtainParcel = proxy.transactForReply(1, obtainParcel);
            IBinder readStrongBinder = obtainParcel.readStrongBinder();
            obtainParcel.recycle();
            // A reply with no binder means no ad was created.
            if (readStrongBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAd");
            if (queryLocalInterface instanceof RewardedVideoAd) {
                return (RewardedVideoAd) queryLocalInterface;
            }
            return new RewardedVideoAdProxy(readStrongBinder);
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            return null;
        }
    }

}
