package unnamed;

/**
 * Keeps a list scrolling toward an edge, step by step, until it gets there or is stopped.
 */
public interface ScrollHandler {
    void requestScroll(boolean toTop);

    void stop();
}
