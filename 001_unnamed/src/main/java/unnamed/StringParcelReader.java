/*
 * Constructor makes one call to a remote ad service, discarding the returned string and logging
 * any RemoteException with an empty message.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

@KeepAnnotation
public final class StringParcelReader {
    public StringParcelReader(RemoteAdEntry service) {
        try {
            // A service that is not a RemoteAdEntryProxy throws ClassCastException, which is not
            // caught here.
            BaseProxy proxy = (RemoteAdEntryProxy) service;
            // Transaction 1 answers with a string that is read and dropped
            Parcel reply = proxy.transactAndReadException(1, proxy.obtainData());
            reply.readString();
            reply.recycle();
        } catch (RemoteException remoteException) {
            ProviderUtils.log("", remoteException);
        }
    }
}
