/*
 * Passes an IBinder and the sign-in service's interface descriptor to BaseProxy, adding nothing
 * else.
 */
package unnamed;

import android.os.IBinder;

public final class SignInServiceProxy extends BaseProxy implements SignInService {
    public SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }
}
