/*
 * Turns a binder into an AdOverlay: null stays null, a local object that already implements the
 * interface is returned as is, and any other binder is wrapped in an AdOverlayProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdOverlayStub extends BinderStubBase implements AdOverlay {
    protected AdOverlayStub() {
        super(null);
    }

    public static AdOverlay asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
        if (queryLocalInterface instanceof AdOverlay) {
            return (AdOverlay) queryLocalInterface;
        }
        return new AdOverlayProxy(iBinder);
    }
}
