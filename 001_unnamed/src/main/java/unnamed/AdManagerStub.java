/*
 * Ads stub whose only working setter is setAdsListener, which keeps the listener in a public
 * field. loadAd and the other setters ignore their arguments.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzady;

public final class AdManagerStub extends AdsStubBase {

    public AdsListener listener;

    @Override
    public final AdsResult getAdsResult() throws RemoteException {
        // Each call returns a new AdsResultImpl that wraps this stub.
        return new AdsResultImpl(this);
    }

    @Override
    public final void loadAd(String name, CustomTemplateAdLoadedListener adRequest, AdCallback adCallback)
            throws RemoteException {
    }

    @Override
    public final void setAdOptions(AdOptions adOptions) throws RemoteException {
    }

    @Override
    public final void setAdSource(AdSource adSource) throws RemoteException {
    }

    @Override
    public final void setContentAdLoadedListener(ContentAdLoadedListener listener)
            throws RemoteException {
    }

    @Override
    public final void setAdsListener(AdsListener listener) throws RemoteException {
        // A later call replaces the earlier listener.
        this.listener = listener;
    }

    @Override
    public final void setRequestParcel(zzady zzady) throws RemoteException {
    }
}
