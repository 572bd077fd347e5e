/*
 * Runnable that runs the worker-thread and initialization checks, builds a session and queues a
 * ServiceTask carrying the name, origin, enabled flag, session and callback.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzn;

public final class UserPropertiesRequestTask implements Runnable {

    public final AppMeasurementDynamiteService service;
    public final BundleCallback callback;
    public final String name;
    public final String origin;
    public final boolean enabled;

    public UserPropertiesRequestTask(AppMeasurementDynamiteService service, BundleCallback callback, String name, String origin, boolean enabled) {
        this.service = service;
        this.callback = callback;
        this.name = name;
        this.origin = origin;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        AppMeasurementImpl impl = service.a.q();
        BundleCallback callback = this.callback;
        String name = this.name;
        String origin = this.origin;
        boolean enabled = this.enabled;
        // Both checks run before the session is built and the task is queued.
        impl.checkOnWorkerThread();
        impl.checkInitialized();
        zzn session = impl.buildSession(false);
        impl.enqueue(new ServiceTask(impl, name, origin, enabled, session, callback));
    }

}
