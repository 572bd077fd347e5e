/*
 * Deferred task that captures one analytics event. When executed, it forwards the event to the
 * measurement service's appMeasurement.logEvent.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class LogEventTask
extends MeasurementService.ServiceStubBase {

  public final MeasurementService measurement;
  public final Long timestampMillis;
  public final String eventName;
  public final String eventOrigin;
  public final Bundle eventParams;
  public final boolean persistEvent;
  public final boolean internalEvent;

  public LogEventTask(MeasurementService service, Long timestampMillis,
      String eventName, String eventOrigin, Bundle eventParams,
      boolean persistEvent, boolean internalEvent) {
    // The base is an inner class of MeasurementService, so constructing it needs the outer
    // instance.
    service.super(true);
    this.measurement = service;
    this.timestampMillis = timestampMillis;
    this.eventName = eventName;
    this.eventOrigin = eventOrigin;
    this.eventParams = eventParams;
    this.persistEvent = persistEvent;
    this.internalEvent = internalEvent;
  }

  @Override
  public final void execute()
      throws RemoteException {
    // A null timestampMillis falls back to defaultTimestamp; unboxing the null directly would
    // throw NullPointerException.
    final long timestamp = timestampMillis == null
        ? defaultTimestamp : timestampMillis.longValue();

    measurement.appMeasurement.logEvent(
        eventName,
        eventOrigin,
        eventParams,
        persistEvent,
        internalEvent,
        timestamp);
  }
}
