/*
 * Base binder stub that registers itself under the given descriptor and hands transactions to
 * dispatchTransact. Codes above 16777215, the platform's last user transaction code, first get the
 * default Binder handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class NearbyBinderStub extends Binder implements IInterface {

  public NearbyBinderStub(String interfaceDescriptor) {
    this.attachInterface(this, interfaceDescriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    boolean result;
    if (code > 16777215) {
      result = super.onTransact(code, data, reply, flags);
    } else {
      // Throws SecurityException when the parcel was written for another interface descriptor.
      data.enforceInterface(this.getInterfaceDescriptor());
      result = false;
    }

    if (result) {
      return true;
    } else {
      return this.dispatchTransact(code, data, reply, flags);
    }
  }

  public boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    throw null;
  }
}
