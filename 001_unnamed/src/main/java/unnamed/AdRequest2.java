package unnamed;

import android.os.IInterface;

/**
 * The remote listener told when a custom template ad has loaded.
 */
public interface AdRequest2 extends IInterface {
}
