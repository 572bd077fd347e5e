/*
 * Turns a raw IBinder result into a service interface by passing it to
 * MeasurementManagerStub.asInterface.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConverter
implements ResultMapper {
    /**
     * Shared instance; the mapper keeps no state.
     */
    public static final ResultMapper instance = new BinderConverter();

    @Override
    public final Object call(Object object) {
        return MeasurementManagerStub.asInterface((IBinder)object);
    }
}
