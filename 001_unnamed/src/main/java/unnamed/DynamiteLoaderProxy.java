/*
 * Calls the IDynamiteLoader Binder interface. Each method writes the context wrapper, library name
 * and version into a request parcel in that order, sends it, and turns the returned strong binder
 * into an IObjectWrapper.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * A proxy for calling into the DynamiteLoader module within the Google Play Services APK.
 */
public final class DynamiteLoaderProxy extends BinderProxyBase implements ModuleLoader {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final IObjectWrapper loadModule(IObjectWrapper mainContext, String libraryName, int libraryVersion) throws RemoteException {
        Parcel parcel = obtainRequest();
        ParcelWriter.writeInterface(parcel, mainContext);
        parcel.writeString(libraryName);
        parcel.writeInt(libraryVersion);
        // Transaction code 2. It is the only difference from loadModuleVersion, which sends the
        // same three arguments with code 4.
        Parcel reply = transact(2, parcel);
        IObjectWrapper module = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The binder is read before the reply parcel is recycled, because a recycled parcel can't
        // be read.
        reply.recycle();
        return module;
    }

    public final IObjectWrapper loadModuleVersion(IObjectWrapper mainContext, String libraryName, int libraryVersion) throws RemoteException {
        Parcel parcel = obtainRequest();
        ParcelWriter.writeInterface(parcel, mainContext);
        parcel.writeString(libraryName);
        parcel.writeInt(libraryVersion);
        // Code 4 picks the versioned call on the remote side. The arguments and the reply handling
        // are the same as in loadModule.
        Parcel reply = transact(4, parcel);
        IObjectWrapper module = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return module;
    }
}
