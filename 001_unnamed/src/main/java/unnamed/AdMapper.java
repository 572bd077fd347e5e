package unnamed;

import com.my.target.nativeads.NativeAd;

/**
 * Turns a loaded myTarget native ad into the ad item the feed shows, numbered by the loader.
 */
public final class AdMapper {
    private AdMapper() {
    }

    public static AdData map(NativeAd nativeAd, AdData.ActionListener listener, int adNumber, CachedRequest request) {
        // The SDK stand-in exposes no ad texts or assets yet, so only the number is carried over.
        return new NativeAdRequest(null, null, null, null, null, null, null, null, adNumber, listener, request);
    }
}
