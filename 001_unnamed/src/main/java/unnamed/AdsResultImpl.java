package unnamed;

import com.google.android.gms.internal.ads.zzxz;

/**
 * The ad loader of the local fallback builder: a load only warns that the ads service is missing
 * and tells the builder's listener, on the main thread, that it failed.
 */
public final class AdsResultImpl extends BinderStubBase implements AdsResult {
    public final AdManagerStub parent;

    public AdsResultImpl(AdManagerStub parent) {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
        this.parent = parent;
    }

    @Override
    public void onResult(zzxz request) {
        ProviderUtils.warn("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        MainThreadUtils.mainHandler.post(new ServiceNotifyTask(this));
    }
}
