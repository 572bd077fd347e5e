package unnamed;

import android.os.IInterface;

/**
 * The remote listener of a mediated ad's events.
 */
public interface RemoteCallbacks extends IInterface {
}
