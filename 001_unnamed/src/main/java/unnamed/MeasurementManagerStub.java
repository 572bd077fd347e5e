package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MeasurementManagerStub extends BinderStubBase implements MeasurementManagerInterface {
    /**
     * Returns null for a null binder, the local object when in process, and otherwise a proxy.
     */
    public static MeasurementManagerInterface asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        final IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
        if (queryLocalInterface instanceof MeasurementManagerInterface) {
            return (MeasurementManagerInterface)queryLocalInterface;
        }
        return new MeasurementManagerProxy(obj);
    }
    
    protected MeasurementManagerStub() {
        // A null is passed to the base constructor.
        super(null);
    }
}
