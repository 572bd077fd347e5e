/*
 * Schedules onTimeout on the main handler and pushes it back whenever start() is called before it
 * fires: while a post is pending, start() only records a new startTime, and run() reposts for
 * whatever time is left.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Always fires only after its delay expires.
 */
abstract public class CountdownTask implements Runnable {
    public final long delayMs;
    public long startTime;
    public boolean running;

    public CountdownTask(long delayMs) {
        this.delayMs = delayMs;
    }

    /**
     * Calls onTimeout() if it's been more than @delayMs since the last call to start().
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        // A delay of zero or less never posts, so onTimeout is not called.
        if (!running && delayMs > 0) {
            running = true;
            MainThreadUtils.postDelayed(this, delayMs);
        }
    }

    public void cancel() {
        if (running) {
            running = false;
            MainThreadUtils.mainHandler.removeCallbacks(this);
        }
    }
    abstract public void onTimeout();

    @Override
    public void run() {
        // Example: delay 1000, started at 0 and again at 600; the post fires at 1000 with 600
        // left, so it reposts for 600.
        long remaining = startTime + delayMs - SystemClock.elapsedRealtime();
        if (remaining <= 0) {
            running = false;
            onTimeout();
        } else {
            running = true;
            MainThreadUtils.postDelayed(this, remaining);
        }
    }
}
