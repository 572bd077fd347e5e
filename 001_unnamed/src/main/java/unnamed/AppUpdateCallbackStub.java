/*
 * Abstract binder callback stub, registered under its interface descriptor, that decodes
 * transactions: code 3 reads a Bundle and passes it to deliverResult, code 2 reads one for
 * deliverError, and any other code returns false as unhandled.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AppUpdateCallbackStub extends TransactionStub implements AppUpdateServiceCallback {

	public AppUpdateCallbackStub() {
		super("com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
	}

	@Override
	public final boolean onTransact(int code, Parcel parcel) throws RemoteException {
		if (code != 2) {
			if (code != 3) {
				return false;
			}
			deliverResult(ParcelCodec.readTyped(parcel, Bundle.CREATOR));
		} else {
			deliverError(ParcelCodec.readTyped(parcel, Bundle.CREATOR));
		}
		return true;
	}

}
