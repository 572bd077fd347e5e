package unnamed;

import android.os.IInterface;

/**
 * Remote video lifecycle callbacks of an ad
 * ("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks").
 */
public interface IVideoLifecycleCallbacks extends IInterface {
}
