package unnamed;

import android.os.IInterface;

/**
 * The app-update service interface reached through a binder proxy.
 */
public interface AppUpdateService extends IInterface {
}
