/*
 * Connects a GmsClient to the Phenotype service, supplying the binder interface descriptor and the
 * start action it binds with. createServiceInterface turns the returned binder into a service
 * interface. The constructor passes its arguments straight to GmsClient.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class PhenotypeClient extends GmsClient {
    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.phenotype.service.START";
    }

    @Override
    public final IInterface createServiceInterface(IBinder service) {
        if (service == null)
            return null;

        // When the binder lives in this process, queryLocalInterface returns the service object
        // itself, and it is used directly. Otherwise the binder is wrapped in a
        // PhenotypeServiceProxy. A null binder gives null.
        IInterface iface = service.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");

        if (iface instanceof PhenotypeService)
            return (PhenotypeService) iface;

        return new PhenotypeServiceProxy(service);
    }

    public PhenotypeClient(Context context, Looper looper, ClientSettings clientSettings,
                           GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                           GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 51, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public final int getMinApkVersion() {
        return 11925000;
    }
}
