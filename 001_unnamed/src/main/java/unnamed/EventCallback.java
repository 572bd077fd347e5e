package unnamed;

/**
 * What a nearby endpoint tells about a connection it has just started, given to
 * ConnectionLifecycleCallback.onEventWithCallback.
 */
public class EventCallback {
}
