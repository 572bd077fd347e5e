package unnamed;

/**
 * A view that favorites are dragged over: it shows where the dragged item would land and puts its
 * items back when the drag ends.
 */
public interface DragTarget {
    void onDragOver(float x, float y, Object dragged);

    void clearFolderTransform(float x, float y);

    void resetItemStates(Object dragged);
}
