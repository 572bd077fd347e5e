package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the listener told when a content ad has loaded.
 */
public interface ContentAdLoadedListener extends IInterface {
}
