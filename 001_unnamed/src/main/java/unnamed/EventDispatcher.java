package unnamed;

/**
 * Routes an event to the handler method for its kind.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static void dispatchEvent(Events.EventHandler handler, Events.Event event) {
        if (event instanceof Events.RefreshEvent) {
            handler.onRefresh();
        }
    }

    /**
     * Nothing is held for a handler between events, so there is nothing to release.
     */
    public static void dispatchDone(Events.EventHandler handler) {
    }
}
