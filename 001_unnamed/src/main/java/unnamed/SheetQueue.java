package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Sheets waiting to be shown, in the order they were queued; the flow controller takes them one
 * at a time once nothing else is showing.
 */
public class SheetQueue {
    public final SheetFlowController controller;
    public final Queue<SlideInPopup.SheetHolder> items = new ArrayDeque<>();

    public SheetQueue(SheetFlowController controller) {
        this.controller = controller;
    }

    public void enqueue(SlideInPopup.SheetHolder sheet) {
        items.offer(sheet);
        controller.showNext();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
