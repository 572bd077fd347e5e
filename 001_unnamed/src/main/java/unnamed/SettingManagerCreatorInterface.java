package unnamed;

import android.os.IInterface;

/**
 * The remote creator of the mobile ads settings manager.
 */
public interface SettingManagerCreatorInterface extends IInterface {
}
