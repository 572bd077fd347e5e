/*
 * Runnable that, on the worker thread, sets the app-measurement enabled flag: it checks thread,
 * host readiness and initialization, logs the value, stores it, and then recomputes the enabled
 * state so the new flag takes effect.
 */
package unnamed;

public final class MeasurementEnableTask implements Runnable {
    public final SessionContext service;
    public final boolean enabled;

    public MeasurementEnableTask(SessionContext service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    public final void run() {
        SessionContext service = this.service;
        boolean enabled = this.enabled;
        service.checkOnWorkerThread();
        service.host.ensureReady();
        service.checkInitialized();
        service.getMonitor().infoLog.log("Setting app measurement enabled (FE)", Boolean.valueOf(enabled));
        // The flag is stored before updateEnabledState, which therefore sees the new value.
        service.getStore().setMeasurementEnabled(enabled);
        service.updateEnabledState();
    }
}
