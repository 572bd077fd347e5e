package unnamed;

/**
 * One handler of one event type on the EventBus. Unregistering disables it, so that events
 * already queued for it are dropped.
 */
public abstract class Subscriber {
    public boolean enabled = true;

    public abstract void dispatch(Object event);
}
