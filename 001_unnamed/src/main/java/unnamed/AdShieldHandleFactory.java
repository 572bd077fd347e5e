/*
 * Turns a binder into an AdShieldHandle. A null binder gives null, a same-process implementation
 * is cast and returned, and any other binder is wrapped in an AdShieldClient.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdShieldHandleFactory extends AdShieldHandleBinder implements AdShieldHandle {
    public static AdShieldHandle asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.adshield.internal.IAdShieldClient");
        return queryLocalInterface instanceof AdShieldHandle ? (AdShieldHandle) queryLocalInterface : new AdShieldClient(iBinder);
    }
}
