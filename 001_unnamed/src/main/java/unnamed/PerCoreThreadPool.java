/*
 * Process-wide fixed thread pool with one thread per available processor, created eagerly through
 * the static instance; execute queues a task onto it. A device that reports one core or fewer gets
 * ten threads.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PerCoreThreadPool {
    public ExecutorService executor;
    public static PerCoreThreadPool instance = new PerCoreThreadPool();

    public PerCoreThreadPool() {
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores <= 1) {
            cores = 10;
        }
        executor = Executors.newFixedThreadPool(cores);
    }

    public static PerCoreThreadPool getInstance() {
        return instance;
    }

    public static void prepare() {
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
