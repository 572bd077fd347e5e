package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MeasurementManagerStub extends BinderStubBase implements MeasurementManager {
    /**
     * Returns null for a null binder, the local object when in process, and otherwise a proxy.
     */
    public static MeasurementManager asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        final IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
        if (queryLocalInterface instanceof MeasurementManager) {
            return (MeasurementManager)queryLocalInterface;
        }
        return new MeasurementManagerProxy(obj);
    }
    
    protected MeasurementManagerStub() {
        // A null is passed to the base constructor.
        super(null);
    }
}
