package unnamed;

import android.os.IInterface;

/**
 * The remote media content interface of the Mobile Ads SDK's binder calls.
 */
public interface RemoteMediaContent extends IInterface {
}
