/*
 * A Binder that registers itself under its interface descriptor and routes incoming transactions.
 * Reserved system codes go to Binder's own handling first. Call codes are checked against the
 * descriptor, and anything still unhandled falls to dispatchTransaction, which subclasses override
 * to decode each call.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStubBase extends Binder implements IInterface {
    public BinderStubBase(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw new NullPointerException();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // 16777215 equals IBinder.LAST_CALL_TRANSACTION; any higher code is a reserved system
        // transaction.
        if (code > 16777215) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
            handled = false;
        }

        return handled ? true : this.dispatchTransaction(code, data, reply, flags);
    }
}
