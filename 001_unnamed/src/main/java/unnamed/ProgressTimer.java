package unnamed;

public class ProgressTimer {
    public float duration;
    public float elapsed;
    public boolean running;
    public float pauseOffset;
    public long startTime;

    public void update() {
        if (!this.running) {
            return;
        }
        // The shared clock is refreshed once if it has never ticked.
        if (AnimationClock.lastTime == 0) {
            AnimationClock.refreshTime();
        }
        long startClock = AnimationClock.lastTime;
        // The start time is taken from the first clock tick after a reset
        if (this.startTime == Long.MIN_VALUE) {
            // While the clock is running the start is deferred to a later update, so no frame
            // counts before the start.
            if (AnimationClock.running) {
                return;
            }
            this.startTime = startClock;
        }
        this.elapsed = startClock - this.startTime - this.pauseOffset;
        // The timer stops itself once clamped elapsed time reaches the duration.
        if (getClampedElapsed() == this.duration) {
            this.running = false;
        }
    }

    public float getProgress() {
        float w = this.duration;
        // A zero duration reports complete rather than dividing by zero.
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
