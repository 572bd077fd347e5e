package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import androidx.versionedparcelable.ParcelUtils;

/**
 * Binder proxy that sends calls to the remote manager by transaction code.
 */
public final class MobileAdsSettingsProxy extends RemoteProxyBase implements IBrowserService {
  public MobileAdsSettingsProxy(IBinder remote) {
        // The descriptor has to match the remote side's interface token, or the remote side
        // rejects the transaction.
        super(remote, "com.google.android.gms.ads.internal.client.IMobileAdsSettingManager");
    }

  @Override
  public final void shutdown() throws RemoteException {
        // The codes 1, 11 and 6 must match the remote side's numbering; renumbering breaks the
        // protocol.
        transact(1, obtainParcel());
    }

  @Override
  public final void attachCallback(SettingsParcelable settingsParcel) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelUtils.writeValue(parcel, settingsParcel);
        transact(11, parcel);
    }

  @Override
  public final void registerCallback(String appId, CallbackHandle callbackInterface) throws RemoteException {
        Parcel parcel = obtainParcel();
        // Write order is the wire format: the string first, then the callback handle.
        parcel.writeString(appId);
        ParcelUtils.writeValue(parcel, callbackInterface);
        transact(6, parcel);
    }
}
