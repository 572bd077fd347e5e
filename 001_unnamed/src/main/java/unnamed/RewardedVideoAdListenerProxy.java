package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import androidx.versionedparcelable.ParcelUtils;

/**
 * Each call writes the callback handle and sends it under a fixed transaction code: 5 for loaded
 * and 11 for opened. These codes must match the remote interface.
 */
public final class RewardedVideoAdListenerProxy extends RemoteProxyBase implements RewardedVideoAdListener {
    public RewardedVideoAdListenerProxy(IBinder delegate) {
        super(delegate, "com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
    }

    public final void onAdLoaded(CallbackHandle adapter) throws RemoteException {
    Parcel parcel = obtainParcel();
    ParcelUtils.writeInterface(parcel, adapter);
        transact(5, parcel);
    }

    public final void onAdOpened(CallbackHandle adapter) throws RemoteException {
    Parcel parcel = obtainParcel();
    ParcelUtils.writeInterface(parcel, adapter);
        transact(11, parcel);

    }

}
