package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the nearby discovery listener (IDiscoveryListener).
 */
public interface DiscoveryListener extends IInterface {}
