package unnamed;

/**
 * Open while the trigger on the feed's scroll speed is active, that is while the feed scrolls
 * slower than the space's limit.
 */
public class ScrollSpeedGate implements InsertionGate, Trigger.Listener {
    public final ScrollSpeedMeter meter;
    public final Trigger trigger;
    public InsertionGate.Listener listener;

    public ScrollSpeedGate(ScrollSpeedMeter meter, Trigger trigger, InsertionGate.Listener listener) {
        this.meter = meter;
        this.trigger = trigger;
        this.listener = listener;
        trigger.setListener(this);
    }

    @Override
    public boolean isOpen() {
        return trigger.isActive();
    }

    @Override
    public void setListener(InsertionGate.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(boolean active) {
        if (listener != null) {
            listener.onResult(active);
        }
    }

    /**
     * What the gates of one feed share: the clock and the registry their meters join.
     */
    public static class Factory {
        public final TimeSource clock;
        public final MeterRegistry meterRegistry;

        public Factory(TimeSource clock, MeterRegistry meterRegistry) {
            this.clock = clock;
            this.meterRegistry = meterRegistry;
        }
    }
}
