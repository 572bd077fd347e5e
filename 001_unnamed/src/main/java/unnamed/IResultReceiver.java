/*
 * Defines a one-method binder interface that delivers a result code and an optional Bundle, either
 * within a process or across processes. Stub is the receiving side: asInterface picks a local
 * object or a Proxy, and onTransact unpacks incoming calls into send. Proxy is the calling side
 * and writes the same parcel layout that onTransact reads, so the two must change together.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void send(int resultCode, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object when the caller is in the same process.
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A receiver in the same process is returned directly; otherwise calls go through a
            // Proxy.
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (localInterface != null && localInterface instanceof IResultReceiver) {
                return (IResultReceiver) localInterface;
            }
            return new Proxy(binder);
        }

        /**
         * A Stub is itself the binder, so it returns this.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 is send. IBinder.INTERFACE_TRANSACTION is answered with the descriptor. Other codes
         * go to Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            } else {
                // Checks the interface token that Proxy writes first, so a call with a different
                // descriptor fails before any field is read.
                data.enforceInterface("android.support.v4.os.IResultReceiver");
                // Reads must mirror Proxy.send: result code, then a 0/1 presence flag, then the
                // Bundle only when the flag is 1.
                int resultCode = data.readInt();
                Bundle bundle = null;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                send(resultCode, bundle);
                return true;
            }
        }

        public static class Proxy implements IResultReceiver {
            /**
             * The binder that each send transacts on; asBinder hands it back.
             */
            public IBinder remote;

            public Proxy(IBinder binder) {
                this.remote = binder;
            }

            public void send(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply, so the call returns without waiting for the
                    // receiver.
                    this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back even when transact throws.
                    data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
