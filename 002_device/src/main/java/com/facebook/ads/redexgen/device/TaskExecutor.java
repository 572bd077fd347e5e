package com.facebook.ads.redexgen.device;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An Executor that prefers AsyncTask's pool while that pool's queue is short, and otherwise falls
 * back to its own elastic pool.
 */
public final class TaskExecutor implements Executor {
    public static final Executor asyncExecutor = new TaskExecutor("ASYNC", 0);
    /**
     * Limit 32 lets tasks use AsyncTask's pool until its queue reaches 32 entries. Limit 0 never
     * uses it.
     */
    public static final Executor queuedAsyncExecutor = new TaskExecutor("ASYNC", 32);
    public static final Executor dbExecutor = new TaskExecutor("DB", 0);
    /**
     * Shared by every instance and guarded by the class lock. It doubles each time it is hit: 32,
     * 64, 128, and so on.
     */
    private static int queueWarnThreshold = 32;
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);
    private static final AtomicBoolean useCachedPool = new AtomicBoolean();
    private static final AtomicBoolean useCachedPoolForDb = new AtomicBoolean();
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool(new DaemonThreadFactory());
    private static final Executor singleThreadExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    @Nullable
    private Executor delegate;
    private final int queueLimit;
    private ThreadPoolExecutor threadPool;

    @Internal
    private TaskExecutor(String prefix, int queueLimit) {
        this.queueLimit = queueLimit;
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The core size is the CPU count minus one, clamped to 2..4. For example, 8 CPUs gives 4,
        // 2 CPUs gives 2, and 1 CPU gives 2.
        int corePoolSize = Math.max(2, Math.min(availableProcessors - 1, 4));
        // The queue is unbounded, so threads beyond the core count are never created. The maximum
        // of 2×CPUs+1 is not reached.
        this.threadPool = new ThreadPoolExecutor(corePoolSize, (availableProcessors * 2) + 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new PoolThreadFactory(this, prefix));
        // Core threads time out after 30 s idle, so an unused pool holds no threads.
        this.threadPool.allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getAsyncService() {
        return useCachedPool.get() ? cachedThreadPool : fixedThreadPool;
    }

    public static ExecutorService getBackgroundService() {
        return useCachedPool.get() ? cachedThreadPool : serialExecutor;
    }

    public static Executor getDbExecutor() {
        return useCachedPoolForDb.get() ? cachedThreadPool : singleThreadExecutor;
    }

    /**
     * Read the flags before the getters below. Until then the fixed, serial and single-thread
     * pools are returned.
     */
    public static void configure(Context context) {
        useCachedPool.set(SdkConfig.isCachedPoolEnabled(context));
        useCachedPoolForDb.set(SdkConfig.isCachedPoolForDbEnabled(context));
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        Executor executor = this.delegate;
        // The delegate is picked up only from a call on the main thread. Calls from other threads
        // before that go straight to the own pool.
        if (executor == null && Looper.myLooper() == Looper.getMainLooper()) {
            executor = AsyncTask.THREAD_POOL_EXECUTOR;
            this.delegate = executor;
        }
        if (executor instanceof ThreadPoolExecutor) {
            if (((ThreadPoolExecutor) executor).getQueue().size() < this.queueLimit) {
                this.delegate.execute(runnable);
                return;
            }
        }
        int queueSize = this.threadPool.getQueue().size();
        synchronized (TaskExecutor.class) {
            int threshold = queueWarnThreshold;
            // The warning fires only when the size equals the threshold exactly, so a queue that
            // jumps past it is not reported.
            if (queueSize == queueWarnThreshold) {
                // Warn once per threshold, then double it.
                queueWarnThreshold *= 2;
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    AdLogger.log(context, "pinkypiegenericpinkypie", LogEvent.TASK_QUEUE_TOO_LONG, new LogData("Tasks queue too long.", "Size = " + threshold));
                }
            }
        }
        this.threadPool.execute(runnable);
    }
}
