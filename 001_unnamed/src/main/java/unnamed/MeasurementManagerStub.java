/*
 * Turns a binder into a measurement manager interface. A null binder gives null, a binder whose
 * object lives in this process is returned as that local object, and any other binder is wrapped
 * in a proxy that forwards calls across processes.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MeasurementManagerStub extends BinderStubBase implements MeasurementManagerInterface {
    public static MeasurementManagerInterface asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // The lookup only succeeds when this descriptor matches the one the local object
        // registered; otherwise the binder falls through to the proxy.
        final IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
        if (localInterface instanceof MeasurementManagerInterface) {
            return (MeasurementManagerInterface)localInterface;
        }
        return new MeasurementManagerProxy(binder);
    }
    
    protected MeasurementManagerStub() {
        super(null);
    }
}
