package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzady;

/**
 * Stands in for the Google Mobile Ads native ad loader builder that the SDK's service hands out:
 * it keeps the listeners and options set on it, and the loader it builds loads no ad.
 */
public final class AdLoaderBuilder {

    /** The built loader of the stand-in SDK: a request is kept, and no ad is loaded. */
    public static final class Loader {
        public AdRequestData lastRequest;

        public void loadAd(AdRequestData request) throws RemoteException {
            this.lastRequest = request;
        }
    }

    public final String adUnitId;
    public AdsListener adLoadListener;
    public zzady nativeAdOptions;
    public UnifiedNativeAdLoadedStub nativeListener;

    public AdLoaderBuilder(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** What the SDK's service connection hands out for one ad unit. */
    public static AdLoaderBuilder newAdLoaderBuilder(Context context, String adUnitId, CachedDataHolder adapters) {
        return new AdLoaderBuilder(adUnitId);
    }

    public void setAdLoadListener(AdsListener listener) throws RemoteException {
        this.adLoadListener = listener;
    }

    public void setAdListener(zzady options) throws RemoteException {
        this.nativeAdOptions = options;
    }

    public void setNativeListener(UnifiedNativeAdLoadedStub listener) throws RemoteException {
        this.nativeListener = listener;
    }

    public Loader getAdLoader() throws RemoteException {
        return new Loader();
    }
}
