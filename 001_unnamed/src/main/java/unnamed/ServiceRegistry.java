package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes the app's named thread pools.
 */
public class ServiceRegistry {
    /** Short background jobs (lazy loads, single writes). */
    public final ExecutorService backgroundExecutor = createExecutor("background", 4, 60);
    /** CPU-bound work: parsing, cache reads and writes. */
    public final ExecutorService computationalTaskExecutor =
            createExecutor("computation", Math.max(2, Runtime.getRuntime().availableProcessors()), 60);
    /** Network and disk I/O of the feed, images and sync. */
    public final ExecutorService executor = createExecutor("io", 4, 60);
    /** Serial work of the event logger. */
    public final ExecutorService runner = createExecutor("runner", 1, 60);
    /** App-wide work such as the page bitmap cache. */
    public final Executor appExecutor = createExecutor("app", 2, 60);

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

    /**
     * A pool of coreThreads to maxThreads threads named after the pool, running at the given
     * android.os.Process thread priority; core threads end when idle only if allowCoreTimeOut.
     */
    public ExecutorService createExecutor(final String name, int coreThreads, int maxThreads,
            int keepAliveSeconds, final int threadPriority, boolean allowCoreTimeOut) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreads, maxThreads, keepAliveSeconds,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> new Thread(() -> {
                    android.os.Process.setThreadPriority(threadPriority);
                    runnable.run();
                }, name));
        executor.allowCoreThreadTimeOut(allowCoreTimeOut);
        return executor;
    }
}
