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
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A receiver in the same process is returned directly; otherwise calls go through a
            // Proxy.
            IInterface iInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iInterface != null && iInterface instanceof IResultReceiver) {
                return (IResultReceiver) iInterface;
            }
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 is send. 1598968902 equals IBinder.INTERFACE_TRANSACTION and is answered with the
         * descriptor. Other codes go to Binder.
         */
        public boolean onTransact(int n, Parcel parcel, Parcel parcel2, int n2) throws RemoteException {
            if (n != 1) {
                if (n != 1598968902) {
                    return super.onTransact(n, parcel, parcel2, n2);
                }
                parcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            } else {
                parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                // Reads must mirror Proxy.send: result code, then a 0/1 presence flag, then the
                // Bundle only when the flag is 1.
                n = parcel.readInt();
                Bundle bundle = null;
                if (parcel.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(parcel);
                }
                send(n, bundle);
                return true;
            }
        }

        public static class Proxy implements IResultReceiver {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public void send(int resultCode, Bundle resultData) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    parcelObtain.writeInt(resultCode);
                    // The presence flag lets a null Bundle cross the binder.
                    if (resultData != null) {
                        parcelObtain.writeInt(1);
                        resultData.writeToParcel(parcelObtain, 0);
                    } else {
                        parcelObtain.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY with a null reply, so the call returns without waiting
                    // for the receiver.
                    this.remote.transact(1, parcelObtain, null, 1);
                } finally {
                    // Recycled in finally, so the pooled Parcel is returned even if transact
                    // throws.
                    parcelObtain.recycle();
                }
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
