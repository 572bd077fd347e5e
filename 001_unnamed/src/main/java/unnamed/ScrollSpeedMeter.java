package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Smoothed scroll speed of the feed in dp per second: each sample weighs alpha against the speed
 * so far.
 */
public class ScrollSpeedMeter {

    public interface Listener {
        void onSample(double value);
    }

    public final double alpha;
    public final TimeSource clock;
    public final List<Listener> listeners = new ArrayList<>();
    public double speed;
    public long lastTime = -1;

    public ScrollSpeedMeter(double alpha, TimeSource clock) {
        this.alpha = alpha;
        this.clock = clock;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Records a scroll by the given distance in dp. The first call only starts the clock.
     */
    public void onScrolled(float distanceDp) {
        long now = clock.now();
        if (lastTime >= 0 && now > lastTime) {
            double sample = Math.abs(distanceDp) * 1000.0 / (now - lastTime);
            speed = alpha * sample + (1 - alpha) * speed;
            for (Listener listener : listeners) {
                listener.onSample(speed);
            }
        }
        lastTime = now;
    }
}
