/*
 * Wraps a remote IBinder with helpers that build request parcels tagged with the interface
 * descriptor and run synchronous transactions on them.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
   public final IBinder remote;
   public final String descriptor;

   public BinderProxy(IBinder remote, String descriptor) {
      this.remote = remote;
      this.descriptor = descriptor;
   }

   /**
    * The request parcel is always recycled. The reply is returned to the caller, who then owns it;
    * it is recycled here only when a RuntimeException escapes, such as one rethrown by
    * readException.
    */
   public final Parcel transactForReply(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.remote.transact(code, data, reply, 0);
         reply.readException();
      } catch (RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }

      return reply;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   public final Parcel newRequestParcel() {
      Parcel data = Parcel.obtain();
      // The interface token is written first so that the receiving side can check the descriptor
      // before it reads any arguments.
      data.writeInterfaceToken(this.descriptor);
      return data;
   }

   /**
    * For calls with no result, both parcels are recycled whether or not the call throws.
    */
   public final void transactVoid(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.remote.transact(code, data, reply, 0);
         reply.readException();
      } finally {
         data.recycle();
         reply.recycle();
      }

   }
}
