package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote unified-native-ad-loaded listener.
 */
public final class AdLoadedListenerProxy extends BaseProxy implements UnifiedNativeAdListener {
    public AdLoadedListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.IOnUnifiedNativeAdLoadedListener");
    }
}
