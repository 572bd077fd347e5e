/*
 * Runnable that forwards one conditional-properties request for an event name and origin. When
 * run, it gets a ConditionalPropertiesService through service.a.q() and calls ensureOnWorker and
 * then ensureInitialized on it. It then builds app info with buildAppInfo(false) and passes a
 * ConditionalPropertiesTask to runOnService; the listener travels inside that task and is not
 * called here.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzn;

public final class ConditionalPropertiesRequestTask implements Runnable {
    public final AppMeasurementDynamiteService service;
    public final BundleCallback listener;
    public final String eventName;
    public final String origin;

    public ConditionalPropertiesRequestTask(AppMeasurementDynamiteService service, BundleCallback listener,
            String eventName, String origin) {
        this.service = service;
        this.listener = listener;
        this.eventName = eventName;
        this.origin = origin;
    }

    @Override
    public final void run() {
        ConditionalPropertiesService properties = this.service.a.q();
        BundleCallback callback = this.listener;
        String eventName = this.eventName;
        String origin = this.origin;
        properties.ensureOnWorker();
        properties.ensureInitialized();
        zzn settings = properties.buildAppInfo(false);
        // The app info is built on the calling thread before the task is queued, so the task
        // carries that snapshot rather than building its own.
        properties.runOnService(new ConditionalPropertiesTask(properties, eventName, origin, settings, callback));
    }
}
