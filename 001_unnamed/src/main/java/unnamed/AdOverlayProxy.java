package unnamed;

import android.os.IBinder;

/**
 * Binder proxy of a remote ad overlay.
 */
public final class AdOverlayProxy extends BinderProxy implements AdOverlay {
    public AdOverlayProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
    }
}
