/*
 * Wraps a remote binder together with its interface descriptor. obtainRequestParcel starts each
 * outgoing call parcel with the descriptor as its interface token, which the receiving stub
 * checks.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class RemoteInterfaceProxy implements IInterface
{
    public final IBinder binder;
    public final String descriptor;
    
    public RemoteInterfaceProxy(IBinder binder, String descriptor) {
        super();
        this.binder = binder;
        this.descriptor = descriptor;
    }
    
    @Override
    public IBinder asBinder() {
        return this.binder;
    }
    
    public final Parcel obtainRequestParcel() {
        final Parcel obtain = Parcel.obtain();
        // The caller owns the returned parcel and should recycle it after the transaction.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }
}
