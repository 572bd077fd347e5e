package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Requests waiting for the sheet flow controller, in the order they were offered; the controller
 * takes them one at a time.
 */
public class UiEventQueue<T> {
    public final SheetFlowController controller;
    public final Queue<T> items = new ArrayDeque<>();

    public UiEventQueue(SheetFlowController controller) {
        this.controller = controller;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
