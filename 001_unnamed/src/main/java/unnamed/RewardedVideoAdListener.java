package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Callbacks of a mediated rewarded video ad, across the ads service boundary.
 */
public interface RewardedVideoAdListener extends IInterface {
    void onAdLoaded(IObjectWrapper adapter) throws RemoteException;

    void onAdOpened(IObjectWrapper adapter) throws RemoteException;
}
