/*
 * Turns a Builder into fixed settings: a null executor or worker factory is replaced by a default,
 * and the numeric limits are copied as they are.
 */
package unnamed;

import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Configuration built from a {@link Builder}.
 *
 * @see Builder
 */
public final class TaskConfig {
    public final Executor executor;
    public final WorkerFactory taskRunner;
    public final int minLoadLimit;
    public final int minSchedulerId;
    public final int maxSchedulerId;
    public final int maxJobCount;

    public TaskConfig(Builder builder) {
        if (builder.executor == null) {
            // Cores minus one, capped at 4 and raised to at least 2, so 8 cores give 4 threads, 3
            // cores give 2 and 1 core gives 2.
            int maxThreadsFromCores = Math.min(Runtime.getRuntime().availableProcessors() - 1, 4);
            executor = Executors.newFixedThreadPool(Math.max(2, maxThreadsFromCores));
        } else {
            executor = builder.executor;
        }
        if (builder.taskRunner == null) {
            taskRunner = WorkerFactory.createDefault();
        } else {
            taskRunner = builder.taskRunner;
        }
        minLoadLimit = builder.minLoadLimit;
        minSchedulerId = builder.minSchedulerId;
        maxSchedulerId = builder.maxSchedulerId;
        maxJobCount = builder.maxJobCount;
    }

    /**
     * Uses integer division, so the default 20 becomes 10 and 21 also becomes 10.
     */
    public int getMaxJobCount() {
        // Halved on Android 6.0
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) ? maxJobCount / 2 : maxJobCount;
    }

    public WorkerFactory getTaskRunner() {
        return taskRunner;
    }

    /**
     * Fields left unset keep these defaults; the scheduler id range defaults to 0 through
     * Integer.MAX_VALUE.
     */
    public static final class Builder {
        public Executor executor;
        public WorkerFactory taskRunner;
        public int minLoadLimit = 4;
        public int minSchedulerId = 0;
        public int maxSchedulerId = Integer.MAX_VALUE;
        public int maxJobCount = 20;
    }
}
