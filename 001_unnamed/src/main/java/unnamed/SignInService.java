package unnamed;

import android.os.IInterface;

/**
 * Binder interface of the sign-in service (ISignInService).
 */
public interface SignInService extends IInterface {}
