package unnamed;

/**
 * Settles a paged list on whole pages after a scroll or fling.
 */
public interface ScrollSnapper {
}
