package unnamed;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Binder proxy of a remote native ad image.
 */
public final class RemoteAdImageProxy extends BaseProxy implements RemoteAdImage {
    public RemoteAdImageProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.formats.client.INativeAdImage");
    }

    @Override
    public final IObjectWrapper getWrappedDrawable() throws RemoteException {
        Parcel reply = transactAndReadException(1, obtainData());
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final Uri getUri() throws RemoteException {
        Parcel reply = transactAndReadException(2, obtainData());
        Uri uri = reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
        reply.recycle();
        return uri;
    }

    @Override
    public final double getScale() throws RemoteException {
        Parcel reply = transactAndReadException(3, obtainData());
        double scale = reply.readDouble();
        reply.recycle();
        return scale;
    }

    @Override
    public final int getWidth() throws RemoteException {
        Parcel reply = transactAndReadException(4, obtainData());
        int width = reply.readInt();
        reply.recycle();
        return width;
    }

    @Override
    public final int getHeight() throws RemoteException {
        Parcel reply = transactAndReadException(5, obtainData());
        int height = reply.readInt();
        reply.recycle();
        return height;
    }
}
