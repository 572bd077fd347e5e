package unnamed;

/**
 * A list that can be scrolled toward an edge while something is dragged over it.
 */
public interface EdgeScrollable {
    /** Whether the list can still move toward its top. */
    boolean scrollToTop();

    /** Whether the list can still move toward its bottom. */
    boolean scrollToBottom();
}
