/*
 * Receives binder calls for the Nearby discovery listener interface and turns each transaction
 * code into a parcelable read from the request. The endpoint-found and endpoint-lost objects are
 * passed to the DiscoveryCallbackBridge methods of this same object, so every concrete subclass
 * must also be a DiscoveryCallbackBridge.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.nearby.zzer;
import com.google.android.gms.internal.nearby.zzet;
import com.google.android.gms.internal.nearby.zzfd;

public abstract class DiscoveryListenerStub extends NearbyBinderStub implements BinderInterface {
   public DiscoveryListenerStub() {
      super("com.google.android.gms.nearby.internal.connection.IDiscoveryListener");
   }

   @Override
   public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Code 2 is forwarded to onEndpointFound, 3 to onEndpointLost, and 4 has its parcelable
      // read; any other code returns false so the base stub can handle it.
      if(code != 2) {
         if(code != 3) {
            if(code != 4) {
               return false;
            }

            zzfd stopped = ParcelHelper.readParcelable(data, zzfd.CREATOR);
            DiscoveryCallbackBridge bridge = (DiscoveryCallbackBridge) this;
         } else {
            zzet lost = ParcelHelper.readParcelable(data, zzet.CREATOR);
            ((DiscoveryCallbackBridge) this).onEndpointLost(lost);
         }
      } else {
         zzer found = ParcelHelper.readParcelable(data, zzer.CREATOR);
         ((DiscoveryCallbackBridge) this).onEndpointFound(found);
      }

      // True tells the binder layer that the code was recognized.
      return true;
   }
}
