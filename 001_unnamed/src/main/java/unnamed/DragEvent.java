package unnamed;

/**
 * One step of a drag in a ReorderableLayout: the dragged item, the action (1 started, 2 moved
 * over the target, 3 dropped on it, 4 ended, 5 entered the target, 6 left it) and the point in
 * the layout's coordinates.
 */
public class DragEvent {
    public final Object item;
    public int action;
    public final int x;
    public final int y;

    public DragEvent(Object item, int action, int x, int y) {
        this.item = item;
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
