package unnamed;

/**
 * Event source on which scroll listeners can be added and removed.
 */
public interface ScrollObservable extends ScrollableView {
    void addListener(ScrollListener2 listener);

    void removeListener(ScrollListener2 listener);
}
