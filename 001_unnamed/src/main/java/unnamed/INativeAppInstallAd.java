package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote native app install ad ("com.google.android.gms.ads.internal.formats.client.INativeAppInstallAd").
 */
public interface INativeAppInstallAd extends IInterface {
    IVideoController getVideoController() throws RemoteException;

    IAttributionInfo getAttributionInfo() throws RemoteException;
}
