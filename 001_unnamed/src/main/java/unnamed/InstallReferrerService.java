package unnamed;

import android.os.IInterface;

/**
 * The install-referrer service interface reached through a binder proxy.
 */
public interface InstallReferrerService extends IInterface {
}
