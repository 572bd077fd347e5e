/*
 * Runnable that asks the measurement service to bundle data for a key, on the measurement worker
 * thread. If the service helper reports an unusable status, it sends an empty byte array to the
 * callback instead. Otherwise it queues a BundleRequestTask that carries the same bundle, key and
 * callback, so the callback gets a reply on both paths.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzai;

public final class MeasurementBundleTask
    implements Runnable {

  public final AppMeasurementDynamiteService service;

  public final zzai bundle;

  public final String key;

  public final BundleCallback callback;

  public MeasurementBundleTask(
      final AppMeasurementDynamiteService service, final BundleCallback callback,
      final zzai bundle, final String key) {
    this.service = service;
    this.callback = callback;
    this.bundle = bundle;
    this.key = key;
  }

  @Override
  public final void run() {
    // Looks up the measurement instance at run time, not at construction.
    final AppMeasurementImpl measurement = service.a.q();
    final BundleCallback callback = this.callback;
    final zzai bundle = this.bundle;
    final String key = this.key;
    // Both checks run before any work, so running this task off the worker thread or before
    // initialization fails early.
    measurement.checkOnWorkerThread();
    measurement.checkInitialized();
    // Any status other than 0 takes the fallback path.
    if (measurement.getServiceHelper().getServiceStatus() != 0) {
      measurement.getLog().warn.log("Not bundling data. Service unavailable or out of date");
      // Sends an empty result rather than dropping the request, so a waiting caller still gets a
      // reply.
      measurement.getServiceHelper().sendBundle(callback, new byte[0]);
      return;
    }
    measurement.runOnService(new BundleRequestTask(measurement, bundle, key, callback));
  }
}
