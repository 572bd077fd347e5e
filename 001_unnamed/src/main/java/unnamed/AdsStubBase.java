package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzady;

/**
 * Service side of an ad loader builder binder: the loader it builds and the listeners and options
 * set on it.
 */
public abstract class AdsStubBase extends BinderStubBase {

    public AdsStubBase() {
        super("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
    }

    public abstract AdsResult getAdsResult() throws RemoteException;

    public abstract void loadAd(String name, CustomTemplateAdLoadedListener adRequest, AdCallback adCallback) throws RemoteException;

    public abstract void setAdOptions(AdOptions adOptions) throws RemoteException;

    public abstract void setAdSource(AdSource adSource) throws RemoteException;

    public abstract void setContentAdLoadedListener(ContentAdLoadedListener listener) throws RemoteException;

    public abstract void setAdsListener(AdsListener listener) throws RemoteException;

    public abstract void setRequestParcel(zzady zzady) throws RemoteException;
}
