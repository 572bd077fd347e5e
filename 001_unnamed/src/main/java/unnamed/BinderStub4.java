/*
 * Base binder service object that registers itself under the given interface descriptor and routes
 * incoming transactions. Codes above the call range go to Binder's own handling first. Other codes
 * must carry the matching interface token. Any transaction left unhandled is passed to
 * onTransactInternal.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub4 extends Binder implements IInterface {
    public BinderStub4(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    public boolean onTransactInternal(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel source, Parcel reply, int flags) throws RemoteException {
        boolean handled;

        // codes above the last call transaction are system transactions handled by Binder
        if (code > 0xFFFFFF) {
            handled = super.onTransact(code, source, reply, flags);
        } else {
            // enforceInterface rejects a parcel whose interface token does not match this
            // descriptor; handled stays false so the call then reaches onTransactInternal.
            source.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }

        if(handled) {
            return true;
        } else {
            return onTransactInternal(code, source, reply, flags);
        }
    }

}
