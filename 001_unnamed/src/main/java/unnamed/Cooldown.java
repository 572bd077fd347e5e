package unnamed;

/**
 * Counts the events of one placement and tells when the next is allowed: after the last event
 * plus the policy's delay for that many events.
 */
public class Cooldown {
    public final MonotonicClock clock;
    public final BackoffPolicy policy;
    public int count = 1;
    public long lastTime;

    public Cooldown(MonotonicClock clock, BackoffPolicy policy) {
        this.clock = clock;
        this.policy = policy;
        this.lastTime = clock.monotonicTime();
    }

    /**
     * The monotonic time from which the placement is eligible again.
     */
    public long currentDelay() {
        return lastTime + policy.delayForAttempt(count);
    }
}
