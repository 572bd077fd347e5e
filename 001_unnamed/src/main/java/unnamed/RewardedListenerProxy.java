package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client proxy of a remote rewarded video ad listener; a failed load goes out as transaction 7 with
 * its error code.
 */
public final class RewardedListenerProxy extends BinderProxy implements RewardedListener {
    public RewardedListenerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
    }

    @Override
    public final void onEvent(int errorCode) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeInt(errorCode);
        transactVoid(7, parcel);
    }
}
