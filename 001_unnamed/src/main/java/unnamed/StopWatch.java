/*
 * Measures speed-scaled elapsed time by posting a tick task every intervalMs to a handler,
 * optionally on a dedicated thread. Each tick adds the scaled wall-clock delta to runningTime
 * under the stopwatch lock. stop folds runningTime into accumulatedTime, so the total survives
 * restarts. Ticks also report the total to the listener and fire a one-shot callback once it
 * passes limitMs.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class StopWatch {
    public ProgressListener listener;
    public int intervalMs = 33;
    public volatile boolean running = false;
    public boolean useThread = false;
    public HandlerThread watchThread;
    public TickTask ticker = new TickTask();
    /**
     * The no-argument Handler binds to the constructing thread's Looper; start replaces it when
     * useThread is set.
     */
    public Handler handler = new Handler();

    public long startTime = 0;
    public long runningTime = 0;
    public long accumulatedTime = 0;
    public float speed = 1.0F;

    public long limitMs = 0;
    public OnResultCallback<Void> pendingCallback;

    public void reset()
    {
        limitMs = 0;
        pendingCallback = null;
    }
    public void setLimit(long limit)
    {
        limitMs = limit;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;

        startTime = System.currentTimeMillis();
        // Resetting lastTime here keeps the time between a stop and the next start out of the
        // total.
        ticker.lastTime = startTime;

        if (useThread) {
            watchThread = new HandlerThread("ExoMedia_StopWatch_HandlerThread");
            watchThread.start();
            handler = new Handler(watchThread.getLooper());
        }

        handler.postDelayed(ticker, intervalMs);
    }

    public void stop() {
        if (!running) {
            return;
        }

        handler.removeCallbacksAndMessages(null);
        if (watchThread != null) {
            watchThread.quit();
        }

        synchronized (this) {
            accumulatedTime += runningTime;
            running = false;
            runningTime = 0;
        }
    }

    public class TickTask implements Runnable {
        public long lastTick = 0;
        public long lastTime = -1;

        @Override
        public void run() {
            if (lastTime == -1) {
                lastTime = startTime;
            }

            lastTick = System.currentTimeMillis();
            synchronized (StopWatch.this) {
                if (!running) {
                    return;
                }
                // For example, with speed 2 and 33 ms since the last tick, runningTime grows by
                // 66; the float sum is converted back to long.
                runningTime += (lastTick - lastTime) * speed;
                lastTime = lastTick;
            }

            if (limitMs > 0)
            {
                if (pendingCallback != null)
                {
                    // Fires once, because the limit and callback are cleared after the call; a
                    // limit of zero disables the check.
                    if ((runningTime + accumulatedTime) > limitMs)
                    {
                        pendingCallback.onResult(null);

                        limitMs = 0;
                        pendingCallback = null;
                    }
                }
            }

            if (running) {
                handler.postDelayed(ticker, intervalMs);
            }

            // post to the listener
            if (listener != null) {
                listener.onProgress(runningTime + accumulatedTime);
            }
        }
    }

    public interface ProgressListener {
        public void onProgress(long time);
    }
}
