package unnamed;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.internal.ads.zzath;

/**
 * A rewarded ad as the ads service sees it: loaded state, showing, listeners and loading.
 */
public abstract class RewardedAdBase extends RewardedVideoAdStub {

    public abstract boolean isLoaded() throws RemoteException;

    public abstract void setImmersiveMode(boolean enabled) throws RemoteException;

    public abstract void show() throws RemoteException;

    public abstract void setAdListener(RewardedListener listener) throws RemoteException;

    public abstract void setAppEventListener(AdEventListener listener) throws RemoteException;

    public abstract void onLoadFailed(zzath request) throws RemoteException;

    public void destroy(IObjectWrapper context) throws RemoteException {
    }
}
