/*
 * Obtains an ad-manager interface through a remote creator that the RemoteCreator base loads by
 * class name. getRemoteCreator turns the creator's binder into an IAdManagerCreator. It prefers an
 * in-process implementation found by queryLocalInterface and otherwise builds a proxy.
 * createAdManager fetches that creator, asks it for an ad-manager binder, and wraps the result the
 * same way. Any remote failure becomes a null return.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.RemoteCreator;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzyd;

@KeepAnnotation
public final class AdManagerCreatorProvider extends RemoteCreator {
    public AdManagerCreatorProvider() {
        super("com.google.android.gms.ads.AdManagerCreatorImpl");
    }

    @Override
    public final Object getRemoteCreator(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder living in the same process returns its local object here, so calls skip
        // inter-process transport; a remote binder returns nothing usable and falls through to the
        // proxy.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator");
        if (queryLocalInterface instanceof IAdManagerCreator) {
            return (IAdManagerCreator) queryLocalInterface;
        }
        return new AdManagerCreatorProxy(binder);
    }

    /**
     * Returns null on a remote failure, on a RemoteCreatorException, or when no binder comes back. The
     * caller must handle null.
     */
    public final IAdManager createAdManager(Context context, zzyd config, String str, SettingsParcelable requestParams, int i) {
        try {
            Object creator = getRemoteCreatorInstance(context);
            // The base class may hand back either a proxy or a local creator; a local one is
            // rewrapped through its binder, so the call below always goes through
            // AdManagerCreatorProxy.
            AdManagerCreatorProxy creatorProxy = creator instanceof AdManagerCreatorProxy ? (AdManagerCreatorProxy) creator : new AdManagerCreatorProxy(((IInterface) creator).asBinder());
            // The context crosses the binder as an ObjectWrapper; the other arguments are passed
            // through unchanged.
            IBinder binder = creatorProxy.createAdManager(ObjectWrapper.wrap(context), config, str, requestParams, 15000000, i);
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManager");
            if (queryLocalInterface instanceof IAdManager) {
                return (IAdManager) queryLocalInterface;
            }
            return new AdManagerProxy(binder);
        } catch (RemoteException | RemoteCreator.RemoteCreatorException e) {
            return null;
        }
    }
}
