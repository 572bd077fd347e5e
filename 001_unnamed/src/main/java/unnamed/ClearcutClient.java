/*
 * Connects to the Play services Clearcut logger service. The constructor passes service id 40 to
 * the base client, and createServiceInterface turns the bound IBinder into a service interface. A
 * same-process implementation is preferred over a binder proxy. The descriptor, start action and
 * minimum version tell the base client which service to bind and which version to accept.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class ClearcutClient extends ServiceClientBase {
    public ClearcutClient(Context context, Looper looper, ServiceClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener listener2) {
        super(context, looper, 40, clientSettings, connectionCallbacks, listener2);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        ClearcutLoggerService service;
        // A null binder yields a null interface, not a proxy.
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns an object only when the binder lives in this process;
        // otherwise calls go through the proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.clearcut.internal.IClearcutLoggerService");
        if (queryLocalInterface instanceof ClearcutLoggerService) {
            service = (ClearcutLoggerService) queryLocalInterface;
        } else {
            service = new ClearcutLoggerServiceProxy(iBinder);
        }
        return service;
    }

    @Override
    public final int getMinServiceVersion() {
        return 11925000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.clearcut.internal.IClearcutLoggerService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.clearcut.service.START";
    }
}
