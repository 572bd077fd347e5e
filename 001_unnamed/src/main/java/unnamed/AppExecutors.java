package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The shared background executor of the services that take the data sync handler.
 */
public class AppExecutors {
    public final ServiceRegistry registry;
    public final ExecutorService background;

    public AppExecutors(ServiceRegistry registry) {
        this.registry = registry;
        this.background = registry.createExecutor("app-background", 4, 60);
    }
}
