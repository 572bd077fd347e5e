package unnamed;

/**
 * Told when a dragged favorite is held against an edge of the speed dial grid with nowhere left to
 * move on this page: 1 for the start edge, 2 for the end edge.
 */
public interface EdgeScrollHandler {
    void onEdgeReached(int edge);
}
