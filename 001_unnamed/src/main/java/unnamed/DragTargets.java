package unnamed;

import android.view.View;

/**
 * The views a ReorderableLayout sends its drag events to.
 */
public final class DragTargets {
    private DragTargets() {
    }

    public interface Listener {
        /**
         * The event's x and y are in the layout's coordinates.
         */
        void dispatchDragEvent(View itemView, DragEvent event);
    }
}
