package unnamed;

/**
 * A list adapter whose items can be rearranged and removed by dragging.
 */
public interface DragDropAdapter {
    void moveItem(int fromPosition, int toPosition);

    void removeItem(Object item);
}
