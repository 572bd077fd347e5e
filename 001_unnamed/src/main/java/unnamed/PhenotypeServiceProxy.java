/*
 * Client-side PhenotypeService proxy that wraps a binder under the phenotype service interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class PhenotypeServiceProxy extends BinderProxy implements PhenotypeService {
    public PhenotypeServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.phenotype.internal.IPhenotypeService");
    }
}
