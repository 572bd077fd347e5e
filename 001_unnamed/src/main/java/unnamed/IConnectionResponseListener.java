package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the nearby connection response listener.
 */
public interface IConnectionResponseListener extends IInterface {}
