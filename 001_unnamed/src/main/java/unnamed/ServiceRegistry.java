package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes the app's named thread pools.
 */
public class ServiceRegistry {

    public ServiceRegistry() {
    }

    /**
     * A pool of at most maxThreads threads named after the pool; idle threads end after
     * keepAliveSeconds.
     */
    public ExecutorService createExecutor(final String name, int maxThreads, int keepAliveSeconds) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreads, maxThreads, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> new Thread(runnable, name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
