/*
 * Static helpers around one Handler bound to the main looper: posting, delayed posting and
 * cancelling tasks, and running a task at once when already on the main thread. Two methods block
 * the caller until a posted task finishes, one through BlockingTask's wait and notify and one
 * through a CountDownLatch.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class MainThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initialize() {
    }

    public static void reset() {
    }

    public static boolean post(Runnable task) {
        return mainHandler.post(task);
    }

    public static boolean postDelayed(Runnable task, long delayMillis) {
        return mainHandler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public static <T> T runOnMainAndWait(MainThreadUtils.BlockingTask<T> task) throws InterruptedException {
        // Holding the task's monitor before posting means run's notify cannot fire until wait has
        // released it, so the wake-up is not lost. The caller must not be the main thread, because
        // the posted task would queue behind the blocked caller.
        synchronized(task) {
            post(task);
            task.wait();
            return task.result;
        }
    }

    public static void runOnMainThreadAndWait(Runnable runnable) {
        CountDownLatch latch = new CountDownLatch(1);
        post(() -> {
            try {
                runnable.run();
            } finally {
                // Counting down in finally frees the waiting thread even when the runnable throws.
                latch.countDown();
            }

        });
        awaitUninterruptibly(latch);
    }

    /**
     * Waits for the latch to reach zero even if interrupted, then restores the interrupt.
     */
    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the task at once on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void assertMainThread() {
        // These checks run only when Java assertions are enabled.
        assert isMainThread();
    }

    public static void assertBackgroundThread() {
        assert !isMainThread();
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, and such a thread counts as not main.
        Looper looper = Looper.myLooper();
        return looper != null && looper == Looper.getMainLooper();
    }

    public abstract static class BlockingTask<T> implements Runnable {
        public T result;

        public abstract T compute();

        @Override
        public final void run() {
            // The result is stored before notify, so the woken caller reads it.
            this.result = this.compute();
            synchronized(this) {
                this.notify();
            }
        }
    }
}
