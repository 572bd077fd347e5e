package unnamed;

/**
 * Told, once the speed dial pager has laid out its pages, of the drags still waiting to start.
 */
public interface PagerDragHandler {
    void onPendingDrag(int pendingCount);
}
