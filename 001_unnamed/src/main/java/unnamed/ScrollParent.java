package unnamed;

/**
 * A view parent that takes part in nested scrolling.
 */
public interface ScrollParent {
}
