/*
 * Base for components tied to a shared Service2 that counts them. Each construction increments the
 * service's activeCount. The single allowed initialize call runs doInitialize and then increments
 * initializedCount. checkInitialized throws until initialize has finished. The getters pass
 * through to the factories, metrics and logger held by the Service2.
 */
package unnamed;

import androidx.core.util.Preconditions;

public abstract class InitializableComponent2
        extends ComponentDelegate
        implements ComponentContract {
    public final Service2 component2;
    public boolean initialized;

    public InitializableComponent2(Service2 component2) {
        super(component2.componentContext);
        Preconditions.checkNotNull(component2);
        this.component2 = component2;

        Service2 c2 = this.component2;
        ++c2.activeCount;
    }

    public final void initialize() {
        // A second call throws before doInitialize runs, so initializedCount rises at most once
        // per component.
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The boolean result is ignored. If doInitialize throws, neither the count nor the flag
        // changes, so initialize may be called again.
        this.doInitialize();
        Service2 c2 = this.component2;
        ++c2.initializedCount;
        this.initialized = true;
    }

    public abstract boolean doInitialize();

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public ChannelFactory getChannelFactory() {
        return this.component2.channelFactory();
    }

    public TransportFactory getTransportFactory() {
        return component2.transportFactory();
    }

    public MetricsRecorder getMetrics() {
        return component2.metrics();
    }

    public AppLogger getLogger2() {
        return component2.appLogger();
    }
}
