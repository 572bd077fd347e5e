package unnamed;

/**
 * Events delivered to a handler one at a time, followed by a done call.
 */
public final class Events {

    public interface Event {
    }

    /**
     * Asks the handler to load its content again.
     */
    public static final class RefreshEvent implements Event {
    }

    public interface EventHandler {
        void onRefresh();

        void onEvent(Event event);

        void onDone();
    }

    private Events() {
    }
}
