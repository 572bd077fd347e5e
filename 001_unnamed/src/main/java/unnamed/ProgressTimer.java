/*
 * Main-thread timer that polls every 16 ms. start resets the state and posts the first tick. Each
 * tick refreshes AnimationClock, updates the elapsed time and runs onUpdate, then either completes
 * when flagsReady holds or reposts itself. Completion depends only on the flags, so a timer
 * without flags completes on its first tick, while reaching the duration only fires onTimeout.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class ProgressTimer {
    public float duration;
    public float elapsed;
    public boolean running;
    public float pauseOffset;
    public long startTime;
    /**
     * Started with flags: the timer completes once every group of SessionTracker flags is set,
     * and times out when durationMs passes first.
     */
    public int[] flags;
    /**
     * Copied into duration by start, so a change takes effect on the next start.
     */
    public int durationMs;
    public Runnable onUpdate;
    public Runnable onComplete;
    public Runnable onTimeout;
    public boolean timedOut;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public ProgressTimer() {
    }

    public ProgressTimer(int[] flags) {
        this.flags = flags;
    }

    public void setOnTimeout(Runnable onTimeout) {
        this.onTimeout = onTimeout;
    }

    public void start() {
        // Stopping first removes any pending tick, so restarting never leaves two tick chains
        // running.
        stop();
        duration = durationMs;
        pauseOffset = 0;
        timedOut = false;
        reset();
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public final boolean flagsReady() {
        if (flags != null) {
            for (int flag : flags) {
                if (!SessionTracker.hasFlag(flag)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void onTick() {
        AnimationClock.updateTime();
        update();
        if (onUpdate != null) {
            onUpdate.run();
        }
        if (flagsReady()) {
            stop();
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        // Past the duration the timeout is told once, and the flags are still waited for.
        if (!running && !timedOut) {
            timedOut = true;
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
        handler.postDelayed(tick, 16);
    }

    public void update() {
        if (!this.running) {
            return;
        }
        if (AnimationClock.lastTime == 0) {
            AnimationClock.updateTime();
        }
        long startClock = AnimationClock.lastTime;
        // The start time is taken from the first clock tick after a reset
        if (this.startTime == Long.MIN_VALUE) {
            // While AnimationClock.running is true the start stays unset and elapsed is left
            // unchanged.
            if (AnimationClock.running) {
                return;
            }
            this.startTime = startClock;
        }
        this.elapsed = startClock - this.startTime - this.pauseOffset;
        // The clamp caps elapsed at duration, so any elapsed at or past it stops running; for
        // example, duration 500 and elapsed 620 clamp to 500.
        if (getClampedElapsed() == this.duration) {
            this.running = false;
        }
    }

    public float getProgress() {
        float w = this.duration;
        // A zero duration counts as finished; otherwise elapsed 250 of 500 gives 0.5, and a
        // negative elapsed clamps to 0.
        if (w == 0.0f) {
            return 1.0f;
        }
        return getClampedElapsed() / w;
    }

    public float getClampedElapsed() {
        return DeviceUtils.clampFloat(this.elapsed, 0.0f, this.duration);
    }

    public void reset() {
        this.elapsed = 0.0f;
        this.startTime = Long.MIN_VALUE;
        this.running = true;
    }
}
