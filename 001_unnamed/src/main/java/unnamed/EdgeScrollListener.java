package unnamed;

/**
 * Told when a drag enters an edge area (scroll up or down) and when it leaves.
 */
public interface EdgeScrollListener {
    void startScroll(boolean up);

    void stop();
}
