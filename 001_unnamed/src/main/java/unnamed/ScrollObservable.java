package unnamed;

/**
 * Event source on which scroll listeners can be added and removed.
 */
public interface ScrollObservable extends EventSource {
    void addListener(ScrollEventListener listener);

    void removeListener(ScrollEventListener listener);
}
