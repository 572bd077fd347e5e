package unnamed;

import android.os.IInterface;

/**
 * A unified native ad held by the ads service
 * ("com.google.android.gms.ads.internal.formats.client.IUnifiedNativeAd").
 */
public interface RemoteNativeAd extends IInterface {
}
