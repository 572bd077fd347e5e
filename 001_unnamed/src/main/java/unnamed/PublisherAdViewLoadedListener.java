package unnamed;

import android.os.IInterface;

/**
 * The remote listener told when a publisher ad view has loaded.
 */
public interface PublisherAdViewLoadedListener extends IInterface {
}
