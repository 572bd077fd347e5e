/*
 * Binder client for the remote interface named in the constructor. Each method builds a request
 * parcel, writes its arguments in order and sends a void transaction with a fixed code (1, 11 or
 * 6). The order of arguments in the parcel must match the order in which the remote side reads
 * them.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MobileAdsSettingsProxy extends BinderProxy implements IBrowserService {
  public MobileAdsSettingsProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

  @Override
  public final void shutdown() throws RemoteException {
        transactVoid(1, newRequestParcel());
    }

  @Override
  public final void attachCallback(SettingsParcelable settingsParcel) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelUtils.writeInterface(parcel, settingsParcel);
        transactVoid(11, parcel);
    }

  @Override
  public final void registerCallback(String appId, IObjectWrapper callbackInterface) throws RemoteException {
        Parcel parcel = newRequestParcel();
        parcel.writeString(appId);
        ParcelUtils.writeInterface(parcel, callbackInterface);
        transactVoid(6, parcel);
    }
}
