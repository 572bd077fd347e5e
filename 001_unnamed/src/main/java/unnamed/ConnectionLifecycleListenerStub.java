/*
 * Decodes incoming binder transactions for the connection lifecycle listener interface named in
 * the constructor and forwards each one to NearbyEventDispatcher. Codes 2, 3 and 4 each read one
 * parcelable and call onFound, onResult or onLost in turn. Code 5 handles payloads.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nearby.zzef;
import com.google.android.gms.internal.nearby.zzeh;
import com.google.android.gms.internal.nearby.zzen;
import com.google.android.gms.internal.nearby.zzep;

public abstract class ConnectionLifecycleListenerStub extends NearbyBinderStub
    implements BinderInterface {
  public ConnectionLifecycleListenerStub() {
    super("com.google.android.gms.nearby.internal.connection.IConnectionLifecycleListener");
  }

  /**
   * Unknown codes return false, which reports the transaction as not handled. Every handled code
   * casts this to NearbyEventDispatcher, so a subclass of any other type throws ClassCastException
   * as soon as one of codes 2 to 5 arrives.
   */
  @Override
  public final boolean dispatchTransact(
      int transactionId, Parcel data, Parcel reply, int flags) throws RemoteException {
    zzef payloadDeliveredNotification = null;
    zzen connectionRequestedNotification = null;
    zzep connectionLostNotification = null;
    switch (transactionId) {
      case 2:
        zzeh connectionRequest =
            ParcelHelper.<zzeh>readParcelable(data, zzeh.CREATOR);
        ((NearbyEventDispatcher) this).onFound(connectionRequest);
        return true;
      case 3:
        connectionRequestedNotification =
            ParcelHelper.<zzen>readParcelable(data, zzen.CREATOR);
        ((NearbyEventDispatcher) this).onResult(connectionRequestedNotification);
        return true;
      case 4:
        connectionLostNotification =
            ParcelHelper.<zzep>readParcelable(data, zzep.CREATOR);
        ((NearbyEventDispatcher) this).onLost(connectionLostNotification);
        return true;
      case 5:
        // Payloads are wrapped in a PayloadEvent and sent through the dispatcher's listener holder.
        payloadDeliveredNotification = ParcelHelper.<zzef>readParcelable(data, zzef.CREATOR);
        ((NearbyEventDispatcher) this).callback.notifyListener(
            new PayloadEvent(payloadDeliveredNotification));
        return true;
      default:
        return false;
    }
  }
}
