/*
 * Google Play services client for the Nearby bootstrap service. The GmsClient base class binds
 * using the start action and service descriptor given here, then calls createServiceInterface to
 * turn the returned binder into a usable interface.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class NearbyBootstrapClient
extends GmsClient {
    public NearbyBootstrapClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener, ClientSettings clientSettings) {
        super(context, looper, 69, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives no interface.
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
        // A stub in the same process is used directly; otherwise a proxy wraps the binder for
        // cross-process calls.
        if (iInterface instanceof ServiceInterface) {
            return (ServiceInterface)iInterface;
        }
        return new BootstrapServiceProxy(iBinder);
    }

    @Override
    public final int getMinApkVersion() {
        // Minimum Google Play services APK version the client requires.
        return 12451000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.nearby.bootstrap.internal.INearbyBootstrapService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.nearby.bootstrap.service.NearbyBootstrapService.START";
    }
}
