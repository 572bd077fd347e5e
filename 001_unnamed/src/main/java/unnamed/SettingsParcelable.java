package unnamed;

import android.os.IInterface;

/**
 * Options or a callback handed across the ads service boundary as a binder.
 */
public interface SettingsParcelable extends IInterface {
}
