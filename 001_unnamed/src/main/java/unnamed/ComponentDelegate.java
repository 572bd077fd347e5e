/*
 * Serves one ServiceComponent through the ComponentScope interface by forwarding each call to it.
 * Settings, clock and context are read from its fields, and the other services come from its
 * getters. Both verify methods go to its AppContainer.
 */
package unnamed;

import android.content.Context;
import com.google.android.gms.common.internal.Preconditions;

public class ComponentDelegate implements ComponentScope {
    public final ServiceComponent component;

    public ComponentDelegate(ServiceComponent serviceComponent) {
        // Failing here on null means none of the forwarding methods needs its own null check.
        Preconditions.checkNotNull(serviceComponent);
        this.component = serviceComponent;
    }

    @Override
    public ComponentSettings getSettings() {
        return this.component.settings;
    }

    @Override
    public TimeSource getClock() {
        return this.component.clock;
    }

    @Override
    public AppContainer getAppContainer() {
        return this.component.getAppContainer();
    }

    @Override
    public Logger getLogger() {
        return this.component.getLogger();
    }

    public PersistedState getPersistedState() {
        return this.component.getPersistedState();
    }

    /**
     * Both checks run against whatever container the component returns at call time.
     */
    public void verifyAccess() {
        this.component.getAppContainer().verifyAccess();
    }

    public void verifyState() {
        this.component.getAppContainer().verifyState();
    }

    @Override
    public Context getContext() {
        return this.component.context;
    }

    public EventProcessor getEventProcessor() {
        return this.component.getEventProcessor();
    }

    public IdentityStore getIdentityStore() {
        return this.component.getIdentityStore();
    }

    public MeasurementUtils getUtils() {
        return this.component.getUtils();
    }
}
