/*
 * Base service that runs tryInitialize from initialize and guards use through the initialized
 * flag.
 */
package unnamed;

/**
 * Convenience class which initializes only once.
 */
public abstract class OneShotInitializer extends FacadeService {
    public boolean initialized;

    public OneShotInitializer(ServiceHost2 serviceHost2) {
        super(serviceHost2);
        services.mediaCacheStore++;
    }

    public final void initialize() {
        if (initialized)
            throw new IllegalStateException("Can't initialize twice");
        if (!tryInitialize()) {
            services.cookieStore.incrementAndGet();
            initialized = true;
        }
    }

    public abstract boolean tryInitialize();

    /**
     * Call before use; throws IllegalStateException until initialize has set the flag.
     */
    public final void checkInitialized() {
        if (!initialized)
            throw new IllegalStateException("Not initialized");
    }

    public void onReset() {
    }
}
