package unnamed;

import android.os.RemoteException;

/**
 * The receiving side of an ad's life over a binder: loaded, failed, opened, closed, left the app,
 * clicked, app and custom events, impressions.
 */
public abstract class AdListenerBase {

    public abstract void onAdFailedToLoad(int errorResultCode) throws RemoteException;

    public abstract void onAdLoaded() throws RemoteException;

    public abstract void onAdOpened() throws RemoteException;

    public abstract void onAdClosed() throws RemoteException;

    public abstract void onAdLeftApplication() throws RemoteException;

    public abstract void onAdClicked() throws RemoteException;

    public abstract void onAppEvent(String name, String data) throws RemoteException;

    public abstract void onCustomEvent(RemoteInterface event, String data) throws RemoteException;

    public abstract void onAdImpression() throws RemoteException;
}
