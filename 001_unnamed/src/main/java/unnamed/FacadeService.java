/*
 * Gives callers one object through which the services of the measurement component are reached.
 * Most getters return whatever the matching component accessor returns. The log and metric getters
 * read the component's fields directly after passing each one to
 * MeasurementComponent.ensureInitialized. The two thread checks forward to the component's
 * scheduler.
 */
package unnamed;

public class FacadeService extends ComponentDelegate implements FacadeProvider {
    public FacadeService(MeasurementComponent measurementComponent) {
        super(measurementComponent);
        bh.a(measurementComponent);
    }

    @Override
    public void checkOnPrimaryThread() {
        this.component.getScheduler().assertPrimaryThread();
    }

    @Override
    public void checkOnSecondaryThread() {
        this.component.getScheduler().assertSecondaryThread();
    }

    public void unsupportedOperation() {
        this.component.verifyState();
        throw null;
    }

    public AdExposureTracker getBatchingFacade() {
        return this.component.getAdExposureTracker();
    }

    public SessionContext getEventFacade() {
        return this.component.getSessionContext();
    }

    public SessionFacade getSessionFacade() {
        return this.component.getSessionFacade();
    }

    public ConditionalPropertiesService getUserFacade() {
        return this.component.getConditionalPropertiesService();
    }

    public ConfigFacade getConfigFacade() {
        return this.component.getConfigFacade();
    }

    public LogFacade getLogFacade() {
        MeasurementComponent measurementComponent = this.component;
        // Unlike most getters here, this one reads the field directly, so ensureInitialized is
        // applied to the field before it is handed out.
        MeasurementComponent.ensureInitialized(measurementComponent.logFacade);
        return measurementComponent.logFacade;
    }

    public MetricFacade getMetricFacade() {
        MeasurementComponent measurementComponent = this.component;
        MeasurementComponent.ensureInitialized(measurementComponent.metricFacade);
        return measurementComponent.metricFacade;
    }
}
