/*
 * Supplies a main-thread executor that posts tasks to a Handler on the main looper. It also
 * supplies a single-thread background executor whose worker thread is recorded.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WorkTaskExecutor implements TaskExecutorProvider{

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };

    public final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers the thread names in creation order, starting at 0.
        public int count = 0;
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = Executors.defaultThreadFactory().newThread(r);
            thread.setName("WorkManager-WorkManagerTaskExecutor-thread-" + count);
            count++;
            // Each new thread replaces mBackgroundThread, so the field holds the most recent
            // worker of the single-thread executor.
            mBackgroundThread = thread;
            return thread;
        }
    };



    public final ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);

    /**
     * Volatile, so the factory's write on the creating thread is visible to readers on other
     * threads.
     */
    public volatile Thread mBackgroundThread;


    @Override
    public Executor getMainThreadExecutor() {
        return mainExecutor;
    }

}
