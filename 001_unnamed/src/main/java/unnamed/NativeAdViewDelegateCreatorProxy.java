package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class NativeAdViewDelegateCreatorProxy extends BinderProxy implements NativeAdViewDelegateCreator {

    public NativeAdViewDelegateCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator");
    }

    /**
     * Sends the wrapped context and the two frames, then the version, under transaction code 1;
     * returns the reply's delegate binder, possibly null.
     */
    public final IBinder newNativeAdViewDelegate(IObjectWrapper context, IObjectWrapper frame, IObjectWrapper overlayFrame, int version) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelUtils.writeInterface(parcel, context);
        ParcelUtils.writeInterface(parcel, frame);
        ParcelUtils.writeInterface(parcel, overlayFrame);
        parcel.writeInt(version);
        Parcel reply = transactForReply(1, parcel);
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }
}
