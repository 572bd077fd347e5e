package unnamed;

/**
 * Simple container for event data.
 */
public class Event<T> {

    public Class<T> type;
    public T payload;

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }

}
