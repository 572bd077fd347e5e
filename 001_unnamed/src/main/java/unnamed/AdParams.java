package unnamed;

import android.os.IInterface;

/**
 * The remote listener told when a content ad has loaded.
 */
public interface AdParams extends IInterface {
}
