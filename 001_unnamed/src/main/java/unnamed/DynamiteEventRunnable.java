/*
 * Holds a service and a listener for one later call: run passes the listener, together with the
 * result of the service's a.j(), to a.v().a.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class DynamiteEventRunnable implements Runnable {
  public final AppMeasurementDynamiteService service;
  public final ResultCallback listener;

  public DynamiteEventRunnable(AppMeasurementDynamiteService service,
      ResultCallback listener) {
    this.service = service;
    this.listener = listener;
  }

  @Override
  public final void run() {
    service.a.v().a(listener,
        service.a.j());
  }
}
