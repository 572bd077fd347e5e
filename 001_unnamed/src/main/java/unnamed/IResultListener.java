package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the nearby result listener.
 */
public interface IResultListener extends IInterface {}
