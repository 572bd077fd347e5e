/*
 * Service side of a video controller binder that stores a lifecycle callbacks object remote
 * callers can set and read. dispatchTransaction answers code 8 by unwrapping the sent binder and
 * storing the callbacks, and code 11 by writing the stored callbacks back. Codes 1 to 7, 9, 10 and
 * 12 throw RemoteException. Reads and writes of videoLifecycleCallbacks go through lock, and the
 * field is also volatile.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class VideoControllerStub extends BinderStubBase implements IVideoController {
    /**
     * Guards videoLifecycleCallbacks in the setter and the getter.
     */
    public final Object lock = new Object();
    public volatile IVideoLifecycleCallbacks videoLifecycleCallbacks;

    public VideoControllerStub() {
        super("com.google.android.gms.ads.internal.client.IVideoController");
    }

    // Returns the local implementation if there is one, otherwise a proxy for the binder.
    public static IVideoController asInterface(IBinder binder) {
        // A null binder yields null instead of a proxy.
        if (binder == null) {
            return null;
        }
        // In the same process queryLocalInterface returns the object itself, so calls skip
        // parceling; otherwise a proxy wraps the binder.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoController");
        return localInterface instanceof IVideoController ? (IVideoController) localInterface : new VideoControllerProxy(binder);
    }

    public final void setVideoLifecycleCallbacks(IVideoLifecycleCallbacks callbacks) throws RemoteException {
        synchronized (lock) {
            this.videoLifecycleCallbacks = callbacks;
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                throw new RemoteException();
            case 2:
                throw new RemoteException();
            case 3:
                // The boolean argument is read from data before the exception is thrown.
                ParcelUtils.readBoolean(data);
                throw new RemoteException();
            case 4:
                throw new RemoteException();
            case 5:
                throw new RemoteException();
            case 6:
                throw new RemoteException();
            case 7:
                throw new RemoteException();
            case 8:
                IBinder binder = data.readStrongBinder();
                IVideoLifecycleCallbacks callbacks;
                // A null binder clears the stored callbacks.
                if (binder == null) {
                    callbacks = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
                    callbacks = localInterface instanceof IVideoLifecycleCallbacks ? (IVideoLifecycleCallbacks) localInterface : new VideoLifecycleCallbacksProxy(binder);
                }
                setVideoLifecycleCallbacks(callbacks);
                // The no-exception marker must precede any result in the reply so the caller reads
                // a success status first.
                reply.writeNoException();
                return true;
            case 9:
                throw new RemoteException();
            case 10:
                throw new RemoteException();
            case 11:
                // Read under lock through the getter, then written after the status marker.
                IVideoLifecycleCallbacks currentCallbacks = getVideoLifecycleCallbacks();
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, currentCallbacks);
                return true;
            case 12:
                throw new RemoteException();
            default:
                // Unknown codes return false, reporting the transaction as not handled.
                return false;
        }
    }

    public final IVideoLifecycleCallbacks getVideoLifecycleCallbacks() throws RemoteException {
        IVideoLifecycleCallbacks callbacks;
        synchronized (lock) {
            callbacks = this.videoLifecycleCallbacks;
        }
        return callbacks;
    }
}
