package unnamed;

/**
 * Base class for components that are initialized once.
 */
public abstract class InitializableComponent extends ComponentDelegate {

    public boolean initialized;

    /**
     * Initialize a new {@link InitializableComponent}.
     *
     * @param component The parent component
     */
    public InitializableComponent(ServiceContainer component) {
        super(component);
        // Every constructed component is counted, whether or not it is ever initialized.
        this.component.registeredComponents++;
    }

    /**
     * Initializes this component to its working state.
     */
    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }

        // A skipped init leaves initialized false, so initialize may be called again later.
        if (shouldSkipInit()) {
            return;
        }

        component.initializedComponents.incrementAndGet();
        initialized = true;
    }

    /**
     * @return Whether this component is in initialized state.
     */
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Throws if this class has not been initialized.
     */
    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * Returns true if the initialize step should be skipped.
     */
    public abstract boolean shouldSkipInit();

    /**
     * Like initialize, but runs onInitialize and never skips. If onInitialize throws, the
     * component stays uninitialized.
     */
    public final void initializeWithHook() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        component.initializedComponents.incrementAndGet();
        initialized = true;
    }

    /**
     * This method is called from {@link #initializeWithHook} method,
     * before this component is marked as initialized.
     */
    public void onInitialize() {
    }
}
