/*
 * Client-side binder proxy that tags calls to the given IBinder with the measurement manager
 * interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class MeasurementManagerProxy extends BinderProxy implements MeasurementManagerInterface {
    public MeasurementManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.measurement.IMeasurementManager");
    }
}
