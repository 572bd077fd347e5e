package unnamed;

/**
 * What a nearby endpoint tells about a connection it has just started, given to
 * ResultCallback10.onEventWithCallback.
 */
public class EventCallback {
}
