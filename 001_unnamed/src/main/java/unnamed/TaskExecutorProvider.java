package unnamed;

import java.util.concurrent.Executor;

/**
 * Gives the executor that runs work manager tasks on the main thread.
 */
public interface TaskExecutorProvider {

    Executor getMainThreadExecutor();
}
