/*
 * Client side of a binder interface for rewarded video ad listener callbacks. Each method builds a
 * request parcel through the superclass, writes the adapter wrapper into it as an interface, and
 * sends it with transactVoid under a fixed transaction code. Those codes must match the remote
 * side's numbering.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RewardedVideoAdListenerProxy extends BinderProxy implements RewardedVideoAdListener {
    public RewardedVideoAdListenerProxy(IBinder delegate) {
        super(delegate, "com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
    }

    public final void onAdLoaded(IObjectWrapper adapter) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelUtils.writeInterface(parcel, adapter);
        transactVoid(5, parcel);
    }

    public final void onAdOpened(IObjectWrapper adapter) throws RemoteException {
    Parcel parcel = newRequestParcel();
    ParcelUtils.writeInterface(parcel, adapter);
        transactVoid(11, parcel);

    }

}
