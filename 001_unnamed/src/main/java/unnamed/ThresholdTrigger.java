/*
 * Turns scroll-speed samples into a two-state trigger. It registers itself with the meter when
 * constructed, starts in the below state, and notifies its listener only when a sample crosses the
 * threshold. For example, with threshold 5.0, the samples 3, 7, 8, 2 notify false at 7 and true at
 * 2.
 */
package unnamed;

public class ThresholdTrigger implements Trigger, ScrollSpeedMeter.Listener {

    public Trigger.Listener listener;
    public final ScrollSpeedMeter source;
    public final double threshold;

    public boolean below;

    public interface ValueSource {
        double valueAt(int position);
    }

    public ThresholdTrigger(ScrollSpeedMeter source, double threshold) {
        this.source = source;
        this.threshold = threshold;
        source.addListener(this);
        below = true;
    }

    public void onSample(double value) {
        // A value equal to the threshold does not count as below.
        boolean newBelow = value < threshold;
        if (newBelow != below) {
            below = newBelow;
            // With no listener set, the state still updates, and the change is not replayed when a
            // listener is added later.
            if (listener != null) {
                listener.onStateChanged(below);
            }
        }
    }

    @Override
    public void setListener(Trigger.Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isActive() {
        return below;
    }

    /**
     * Groups a value source, a view and a clock.
     */
    public static class Config {

        public final TriggerView view;
        public final ValueSource provider;
        public final MonotonicClock scheduler;

        public Config(ValueSource provider, TriggerView view, MonotonicClock scheduler) {
            this.view = view;
            this.provider = provider;
            this.scheduler = scheduler;
        }
    }
}
