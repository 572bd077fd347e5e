/*
 * Rewarded ad that never loads or shows. isLoaded always returns false, show and the immersive and
 * app-event setters do nothing, and only the rewarded listener is stored. A load request logs that
 * the required services are missing or outdated, then posts a ServiceReleaseTask for this ad to
 * the main thread.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzath;

public final class LightweightRewardedAd extends RewardedAdBase {
    public RewardedListener adListener;

    @Override
    public final boolean isLoaded() throws RemoteException {
        return false;
    }

    @Override
    public final void setImmersiveMode(boolean enabled) throws RemoteException {
    }

    @Override
    public final void show() throws RemoteException {
    }

    @Override
    public final void setAdListener(RewardedListener listener) throws RemoteException {
        this.adListener = listener;
    }

    @Override
    public final void setAppEventListener(AdEventListener listener) throws RemoteException {
    }

    @Override
    public final void onLoadFailed(zzath request) throws RemoteException {
        ProviderUtils.warn("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        MainThreadUtils.mainHandler.post(new ServiceReleaseTask(this));
    }

}
