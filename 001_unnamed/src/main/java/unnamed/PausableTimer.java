package unnamed;

/**
 * Counts time while resumed. startTime is the wall-clock time the current count began and stays
 * put across pauses until reset; each running span that closes is passed to the listener.
 */
public class PausableTimer {

    public interface Listener {
        void onTimeCounted(PausableTimer timer, long from, long to);
    }

    public final String key;
    public final Listener listener;
    public long startTime;
    // Wall-clock time of the last resume, 0 while paused
    public long resumedAt;

    public PausableTimer(String key, Listener listener) {
        this.key = key;
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
    }

    public void pause() {
        if (resumedAt == 0L) return;
        final long from = resumedAt;
        final long now = System.currentTimeMillis();
        resumedAt = 0L;
        if (listener != null && now > from) {
            listener.onTimeCounted(this, from, now);
        }
    }

    public void resume() {
        if (resumedAt != 0L) return;
        resumedAt = System.currentTimeMillis();
    }

    /**
     * Closes a running span, then starts a new count from now; with running set the timer keeps
     * counting, otherwise it stays paused until resume().
     */
    public void reset(boolean running) {
        pause();
        startTime = System.currentTimeMillis();
        if (running) {
            resumedAt = startTime;
        }
    }
}
