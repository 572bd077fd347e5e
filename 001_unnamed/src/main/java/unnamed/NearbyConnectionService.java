package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the nearby connection service (INearbyConnectionService).
 */
public interface NearbyConnectionService extends IInterface {}
