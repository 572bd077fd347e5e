/*
 * Binder-capable callback that receives one ads result object and may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzxz;

public interface AdsResult extends IInterface {
    void onResult(zzxz zzxz) throws RemoteException;
}
