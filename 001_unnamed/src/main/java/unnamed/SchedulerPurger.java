/*
 * Keeps one shared background thread that periodically calls purge on registered scheduled pools,
 * which removes cancelled tasks from their queues. System properties read once at class load set
 * whether purging is on and its period in seconds. newScheduledExecutor creates a pool and
 * registers it only while purging is on. PurgeTask works on a copy of the registry, purging live
 * pools and dropping any that have been shut down.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerPurger {

    public static final AtomicReference<ScheduledExecutorService> purgeExecutor
            = new AtomicReference<ScheduledExecutorService>();
    /**
     * Used as a concurrent set of registered pools; each value is just the same executor.
     */
    public static final Map<ScheduledThreadPoolExecutor, Object> pools
            = new ConcurrentHashMap<ScheduledThreadPoolExecutor, Object>();
    public static final boolean purgeEnabled;
    public static final int purgePeriodSeconds;

    static {
        Properties properties = System.getProperties();

        // Purging defaults to on. Boolean.parseBoolean turns any value other than "true" (in any
        // case) into false.
        boolean enabled = true;
        if (properties.containsKey("rx2.purge-enabled")) {
            enabled = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
        }
        int period = 1;
        // The period property is read only when purging is on. A non-numeric value falls back to 1
        // second, the same as when the property is absent.
        if (enabled && properties.containsKey("rx2.purge-period-seconds")) {
            try {
                period = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
            } catch (NumberFormatException nfe) {
                period = 1;
            }
        }

        purgeEnabled = enabled;
        purgePeriodSeconds = period;

        if (purgeEnabled) {
            // Start a single shared purge thread unless another one is already running
            for (;;) {
                // Compare-and-set loop: the first service to be installed schedules the task, and
                // a thread pool that loses the race is shut down at once.
                ScheduledExecutorService current = purgeExecutor.get();
                if (current != null) {
                    break;
                }
                ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RxSchedulerPurge"));
                if (purgeExecutor.compareAndSet(current, next)) {
                    next.scheduleAtFixedRate(new PurgeTask(), purgePeriodSeconds, purgePeriodSeconds, TimeUnit.SECONDS);
                    break;
                }
                next.shutdownNow();
            }
        }
    }

    public static ScheduledExecutorService newScheduledExecutor(ThreadFactory threadFactory) {
        ScheduledExecutorService exec = Executors.newScheduledThreadPool(1, threadFactory);

        // Only ScheduledThreadPoolExecutor offers purge, so other executor types and all pools
        // created while purging is off stay unregistered.
        if (purgeEnabled && exec instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor e = (ScheduledThreadPoolExecutor) exec;
            pools.put(e, exec);
        }

        return exec;
    }

    public static final class PurgeTask implements Runnable {
        @Override
        public void run() {
            // Iterates over a snapshot of the keys, so the registry can change during the loop.
            List<ScheduledThreadPoolExecutor> list = new ArrayList<ScheduledThreadPoolExecutor>(pools.keySet());

            for (ScheduledThreadPoolExecutor e : list) {
                // Shut-down pools are removed so the registry stops holding them, and only live
                // pools are purged.
                if (e.isShutdown()) {
                    pools.remove(e);
                } else {
                    e.purge();
                }
            }
        }
    }
}
