package unnamed;

import android.os.IInterface;

/**
 * Remote video controller of an ad ("com.google.android.gms.ads.internal.client.IVideoController").
 */
public interface IVideoController extends IInterface {
}
