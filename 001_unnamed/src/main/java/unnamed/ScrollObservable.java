/*
 * Scrollable view that accepts and removes ScrollObservableListener instances.
 */
package unnamed;

public interface ScrollObservable extends ScrollableView {
    void addListener(ScrollObservableListener listener);

    void removeListener(ScrollObservableListener listener);
}
