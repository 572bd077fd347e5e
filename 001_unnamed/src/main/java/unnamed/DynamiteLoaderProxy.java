package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A proxy for calling into the DynamiteLoader module within the Google Play Services APK.
 */
public final class DynamiteLoaderProxy extends BinderProxyBase implements ModuleLoader {
    public DynamiteLoaderProxy(IBinder iBinder) {
        // Interface descriptor of the remote dynamite loader.
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    /**
     * Uses transaction code 2. The argument order (context handle, name, version) must match the
     * remote side.
     */
    public final CallbackHandle loadModule(CallbackHandle mainContext, String libraryName, int libraryVersion) throws RemoteException {
        Parcel parcel = obtainRequest();
        ParcelWriter.writeInterface(parcel, mainContext);
        parcel.writeString(libraryName);
        parcel.writeInt(libraryVersion);
        Parcel reply = transact(2, parcel);
        CallbackHandle module = CallbackHandle.CertificateHandleStub.asInterface(reply.readStrongBinder());
        // Recycled after the binder is read. The returned handle does not depend on the parcel.
        reply.recycle();
        return module;
    }

    /**
     * Identical to loadModule except it uses transaction code 4.
     */
    public final CallbackHandle loadModuleVersion(CallbackHandle mainContext, String libraryName, int libraryVersion) throws RemoteException {
        Parcel parcel = obtainRequest();
        ParcelWriter.writeInterface(parcel, mainContext);
        parcel.writeString(libraryName);
        parcel.writeInt(libraryVersion);
        Parcel reply = transact(4, parcel);
        CallbackHandle module = CallbackHandle.CertificateHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return module;
    }
}
