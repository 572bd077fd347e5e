package unnamed;

/**
 * Produces a value on demand. On the EventBus, a producer gives the current value of an event
 * type to each handler of that type as it registers.
 */
public interface Producer<R> {
    R invoke();
}
