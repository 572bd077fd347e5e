/*
 * Binder stub that receives start-advertising results and completes the listener's pending result.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.nearby.zzez;

public abstract class StartAdvertisingResultStub extends NearbyBinderStub implements BinderInterface {
    public StartAdvertisingResultStub() {
        super("com.google.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
    }

    /**
     * Handles only transaction code 2 and returns false for every other code. It reads a zzez from
     * the parcel and builds a Status from result.e(). On success it sets a
     * StartAdvertisingResultImpl with result.d(); otherwise it sets a failed result. The cast
     * means subclasses must be StartAdvertisingResultListener.
     */
    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 2) {
            zzez result = ParcelHelper.readParcelable(data, zzez.CREATOR);
            StartAdvertisingResultListener listener = (StartAdvertisingResultListener) this;
            Status status = NearbyStatusCodes.toStatus(result.e());
            if (status.isSuccess()) {
                listener.value.setResult(new StartAdvertisingResultImpl(status, result.d()));
            } else {
                listener.value.setFailedResult(status);
            }
            return true;
        }
        return false;
    }
}
