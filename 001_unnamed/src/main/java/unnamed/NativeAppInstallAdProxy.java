/*
 * Client-side Binder proxy that calls a remote ad object by transaction code, reads the returned
 * binder from the reply, wraps it in a local interface and recycles the reply before returning.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class NativeAppInstallAdProxy extends BaseProxy implements INativeAppInstallAd {
    @Override
    public final IVideoController getVideoController() throws RemoteException {
        // Transaction 13 returns the video controller's binder, which
        // VideoControllerStub.asInterface converts.
        Parcel parcel = transactAndReadException(13, obtainData());
        IVideoController videoController = VideoControllerStub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return videoController;
    }

    @Override
    public final IAttributionInfo getAttributionInfo() throws RemoteException {
        Parcel reply = transactAndReadException(17, obtainData());
        IBinder derivedFrom = reply.readStrongBinder();
        IAttributionInfo attributionInfo = derivedFrom == null ? null : iconFor(derivedFrom);
        reply.recycle();
        return attributionInfo;
    }

    /**
     * queryLocalInterface returns the object itself when the binder lives in this process;
     * otherwise calls go through an AttributionInfoProxy that wraps the binder.
     */
    private IAttributionInfo iconFor(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface aIInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
        return (aIInterface instanceof IAttributionInfo) ? (IAttributionInfo)aIInterface : new AttributionInfoProxy(iBinder);
    }

    public NativeAppInstallAdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.INativeAppInstallAd");
    }
}
