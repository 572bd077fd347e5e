package unnamed;

import android.os.IInterface;

/**
 * The remote listener told when an app install ad has loaded.
 */
public interface AdOptions extends IInterface {
}
