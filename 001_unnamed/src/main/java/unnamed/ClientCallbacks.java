/*
 * Receives Binder transactions on the GmsCallbacks interface and routes them to
 * GmsClientBase.Callbacks, which the stub casts itself to, so a concrete subclass must also be
 * that type. dispatchTransaction unmarshals the parcel according to the transaction code and
 * returns false for any code it does not handle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.util.Preconditions;
import com.google.android.gms.common.internal.zzb;

public interface ClientCallbacks extends IInterface
{
    public abstract static class ClientCallbacksStub extends BinderStubBase implements ClientCallbacks {
        public ClientCallbacksStub() {
            super("com.google.android.gms.common.internal.IGmsCallbacks");
        }

        @Override
        public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Parcel values must be read in the order the sender wrote them: status code, binder,
            // then a typed value.
            switch (code) {
                case 1: {
                    int statusCode = data.readInt();
                    IBinder strongBinder = data.readStrongBinder();
                    Bundle bundle = ParcelReader.readTyped(data, Bundle.CREATOR);
                    ((GmsClientBase.Callbacks) this).onPostInitComplete(statusCode, strongBinder, bundle);
                    break;
                }
                case 2: {
                    // The status and bundle are still read to consume the parcel, but the
                    // deprecated callback is only logged.
                    data.readInt();
                    Bundle bundle2 = ParcelReader.readTyped(data, Bundle.CREATOR);
                    GmsClientBase.Callbacks callbacks = (GmsClientBase.Callbacks) this;
                    Log.wtf("GmsClient", "received deprecated onAccountValidationComplete callback, ignoring", new Exception());
                    break;
                }
                case 3: {
                    final int statusCode = data.readInt();
                    final IBinder strongBinder2 = data.readStrongBinder();
                    final zzb connectionInfo = ParcelReader.readTyped(data, zzb.CREATOR);
                    final GmsClientBase.Callbacks callbacks = (GmsClientBase.Callbacks) this;
                    // A null client reference fails the check with this message.
                    Preconditions.checkNotNull(callbacks.client, "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService");
                    Preconditions.checkNotNull(connectionInfo);
                    // Connection info is stored on the client before onPostInitComplete runs, and
                    // its bundle (field a) is passed on as the init bundle.
                    callbacks.client.connectionInfo = connectionInfo;
                    callbacks.onPostInitComplete(statusCode, strongBinder2, connectionInfo.a);
                    break;
                }
                default:
                    return false;
            }
            // Handled codes write an empty exception header into the reply and report the
            // transaction as consumed.
            reply.writeNoException();
            return true;
        }
    }
}
