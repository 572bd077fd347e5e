/*
 * Receives a Bundle through a binder transaction and hands it to the subclass's result handler,
 * with the interface descriptor fixed in the constructor.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BundleReceiverStub extends BinderStubBase implements BundleCallback {
    public BundleReceiverStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    public final boolean dispatchTransaction(int transactionCode, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (transactionCode) {
            // Code 1 is the only transaction handled, and the instance must also be a
            // BlockingBundleResult or the cast throws. Any other code returns false.
            case 1: {
                Bundle bundle = ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                ((BlockingBundleResult)this).onResult(bundle);
                reply.writeNoException();
                return true;
            }
        }
        return false;
    }
}
