/*
 * Reports a failure message to a remote callback. The message is written into a parcel and sent as
 * a binder call with code 3. A RemoteException is logged and not rethrown.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

public final class StringSender implements MediationErrorCallback<Object, Object> {
    public final RemoteCallback remote;

    public StringSender(RtbSignalsAdapter adapter, RemoteCallback remote, RequestExtras extras) {
        this.remote = remote;
    }

    @Override
    public void onFailure(String msg) {
        try {
            // The cast requires remote to be a RemoteCallbackProxy; any other implementation makes
            // this throw ClassCastException.
            BinderProxyBase proxy = (RemoteCallbackProxy) remote;
            Parcel parcel = proxy.obtainParcel();
            parcel.writeString(msg);
            proxy.transact(3, parcel);
        } catch (RemoteException re) {
            ProviderUtils.logError("", re);
        }
    }
}
