package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AuthManagerStub extends AuthBinder implements AuthManager {
    /**
     * Cast an {@link IBinder} object into an {@link AuthManager}
     * interface, generating a proxy if needed.
     */
    public static AuthManager asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        // Returns the local object directly when the binder is in-process; otherwise calls go
        // through a proxy.
        IInterface iin = obj.queryLocalInterface("com.google.android.auth.IAuthManagerService");
        if (((iin != null) && (iin instanceof AuthManager))) {
            return ((AuthManager) iin);
        }
        return new AuthManagerProxy(obj);
    }
}
