/*
 * Wraps a measurement store query as a Callable so it can run on another thread; call()
 * initializes the owner's helper first, then queries its store with the package info, event name
 * and origin given at construction.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class MeasurementQueryTask implements Callable {
    public final Owner owner;
    public final zzn packageInfo;
    public final String eventName;
    public final String origin;

    public MeasurementQueryTask(Owner appMeasurement, zzn packageInfo, String eventName, String origin) {
        this.owner = appMeasurement;
        this.packageInfo = packageInfo;
        this.eventName = eventName;
        this.origin = origin;
    }

    @Override
    public final Object call() throws Exception {
        // Runs before getStore() so the query never reaches an uninitialized helper.
        this.owner.helper.ensureInitialized();
        return this.owner.helper.getStore().query(this.packageInfo.a, this.eventName, this.origin);
    }
}
