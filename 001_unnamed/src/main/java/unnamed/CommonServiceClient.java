/*
 * Google Play services client for the common internal service. It supplies the start action and
 * the interface descriptor used to bind, and turns the returned binder into a service interface.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CommonServiceClient extends GmsClient {
    public CommonServiceClient(Context context, Looper looper, GmsClientOptions gmsClientOptions, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener) {
        // The constant 39 goes unchanged to the GmsClient constructor.
        super(context, looper, 39, gmsClientOptions, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields a null interface.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
        // A binder that already implements CommonServiceInterface locally is returned as is. Any
        // other binder is wrapped in a CommonServiceProxy.
        return queryLocalInterface instanceof CommonServiceInterface ? (CommonServiceInterface) queryLocalInterface : new CommonServiceProxy(iBinder);
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.common.service.START";
    }
}
