package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// Executes work on a background thread.
// <p>Thread is only instantiated once needed, and is finished after inactivity.
public class ThreadExecutor {
    // The delay before the thread is quit in millis.
    public final int idleTimeoutMs;

    // This doesn't need to be volatile, since it's only accessed inside the intrinsic lock.
    public int refCount;

    // Lock that protects the thread related members
    public final Object lock = new Object();

    public HandlerThread handlerThread;

    public Handler handler;

    public final int threadPriority;

    // A name for the worker thread.
    public final String threadName;

    /**
     * Message 0 is the idle-quit check; message 1 carries a Runnable to run.
     */
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    quitIfIdle();
                    return true;
                case 1:
                    runAndScheduleQuit((Runnable) msg.obj);
                    return true;
            }
            return true;
        }
    };

    public ThreadExecutor(String name, int priority, int timeoutMs) {
        threadName = name;
        threadPriority = priority;
        idleTimeoutMs = timeoutMs;
        refCount = 0;
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * Waits up to timeout ms for the task run on the worker thread. A task exception yields null.
     * On timeout this throws while the task may still be running, and its result is then
     * discarded.
     */
    public <T> T callWithTimeout(Callable<T> task, int timeout) throws InterruptedException {
        final ReentrantLock lock = new ReentrantLock();
        final Condition waitPoint = lock.newCondition();
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicBoolean waiting = new AtomicBoolean(true);

        postToThread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    // ignore
                }
                lock.lock();
                try {
                    waiting.set(false);
                    waitPoint.signal();
                } finally {
                    lock.unlock();
                }
            }
        });

        lock.lock();
        try {
            if (!waiting.get()) {
                // Callable completed and called signal() before calling await().
                return result.get();
            }

            long nanosTimeout = TimeUnit.MILLISECONDS.toNanos(timeout);
            do {
                try {
                    nanosTimeout = waitPoint.awaitNanos(nanosTimeout);
                } catch (InterruptedException e) {
                    // The caller was interrupted; stop waiting.
                    throw e;
                }
                if (!waiting.get()) {
                    // The Callable completed.
                    return result.get();
                }
            } while (nanosTimeout > 0);

            // The Callable didn't complete
            throw new InterruptedException("timeout");
        } finally {
            lock.unlock();
        }
    }

    /**
     * A queued run message keeps the thread alive. Otherwise it quits, and the next post starts a
     * fresh one.
     */
    public void quitIfIdle() {
        synchronized (lock) {
            // If anything is queued, don't quit the thread.
            if (handler.hasMessages(1)) {
                return;
            }
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }


    /**
     * Each run restarts the idle timer, so the thread quits idleTimeoutMs after its last task.
     */
    public void runAndScheduleQuit(Runnable runnable) {
        runnable.run();
        synchronized (lock) {
            // remove existing message
            handler.removeMessages(0);
            handler.sendMessageDelayed(handler.obtainMessage(0), idleTimeoutMs);
        }
    }

    /**
     * The result handler is bound to the calling thread, which must have a Looper; the callback
     * runs there.
     */
    public <T> void callAsync(Callable<T> task, ResultCallback<T> callback) {
        Handler resultHandler = new Handler();
        postToThread(new CallableTask(this, task, resultHandler, callback));
    }

    /**
     * The thread is created on the first post or after an idle quit, and refCount counts those
     * starts. Pending quit checks are dropped so the queued work still runs.
     */
    public final void postToThread(Runnable runnable) {
        synchronized (lock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread(threadName, threadPriority);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper(), callback);
                refCount++;
            }

            // remove any existing message
            handler.removeMessages(0);

            Message msg = handler.obtainMessage(1, runnable);

            handler.sendMessage(msg);
        }
    }
}
