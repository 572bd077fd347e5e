package unnamed;

import android.os.IInterface;

/**
 * Told when a unified native ad has loaded
 * ("com.google.android.gms.ads.internal.formats.client.IOnUnifiedNativeAdLoadedListener").
 */
public interface UnifiedNativeAdListener extends IInterface {
}
