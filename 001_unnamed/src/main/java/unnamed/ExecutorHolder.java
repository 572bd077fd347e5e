package unnamed;

import java.util.concurrent.Executor;

/**
 * Holds the executor that a component registry was given, registered as a component itself.
 */
public class ExecutorHolder implements ExecutorComponent, ExecutorRegistrar {
    public final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
