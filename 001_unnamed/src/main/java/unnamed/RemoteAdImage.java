package unnamed;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * An image of a native ad held by the ads service
 * ("com.google.android.gms.ads.internal.formats.client.INativeAdImage").
 */
public interface RemoteAdImage extends IInterface {
    IObjectWrapper getWrappedDrawable() throws RemoteException;

    Uri getUri() throws RemoteException;

    double getScale() throws RemoteException;

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;
}
