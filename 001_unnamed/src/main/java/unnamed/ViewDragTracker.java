/*
 * Connects one view to a ReorderableLayout's drag system: it registers a listener with the host,
 * starts drags from a bound view, and relays the host's drag events to the transition's listener.
 * Coordinates are converted from host-relative to item-view-relative using both views' screen
 * positions. After reset, the host no longer holds this tracker's listener.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

/**
 * Tracks movement between targets.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class ViewDragTracker extends ContentTransition {

    /**
     * Kept so that reset removes the same listener instance that was registered.
     */
    public final DragEventListener dragListener;

    public ViewDragTracker(View view, ReorderableLayout host, boolean top) {
        super(host);

        dragListener = new DragEventListener(host);
        // top selects appendItem; otherwise the view is added through addItemOrdered.
        if (top) {
            host.appendItem(view, dragListener);
        } else {
            host.addItemOrdered(view, dragListener);
        }
    }

    @Override public void reset() {
        host.removeItem(dragListener);
    }

    /**
     * Starts dragging the item from the given view.
     */
    @Override public void bindView(View view, Object item) {
        int[] viewLocation = new int[2];
        int[] ownLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        host.getLocationOnScreen(ownLocation);
        // Converts the host touch point into the view's frame as host screen position plus touch
        // minus view screen position. Example: touch (120, 300), view at (50, 200) and host at
        // (10, 100) give (80, 200).
        int dx = (int) host.getTouchX() - viewLocation[0] + ownLocation[0];
        int dy = (int) host.getTouchY() - viewLocation[1] + ownLocation[1];
        Point touch = new Point(dx, dy);
        DragSourceImpl dragSource = new DragSourceImpl(view, touch);
        host.startDrag(item, dragSource);
    }

    public class DragEventListener implements DragTargets.Listener {

        public final ReorderableLayout parent;

        public DragEventListener(ReorderableLayout parent) {
            this.parent = parent;
        }

        /**
         * Event coordinates are host-relative and are converted with the same formula as bindView.
         */
        @Override public void dispatchDragEvent(View itemView, DragEvent e) {
            int ownX = e.x;
            int ownY = e.y;
            int[] viewLocation = new int[2];
            int[] ownLocation = new int[2];
            itemView.getLocationOnScreen(viewLocation);
            parent.getLocationOnScreen(ownLocation);
            int dx = -viewLocation[0] + ownLocation[0] + ownX;
            int dy = -viewLocation[1] + ownLocation[1] + ownY;
            Object item = e.item;
            // Codes 1 to 3 forward started, moved and dropped with the offsets; codes 4 to 6
            // forward ended, entered and exited without them; other codes are ignored. Each case
            // does nothing when no listener is set.
            switch (e.action) {
                case 1: {
                    ContentTransition transition = ViewDragTracker.this;
                    ContentTransition.TransitionListener listener = transition.listener;
                    if (listener != null) {
                        listener.onDragStarted(transition, item, itemView, dx, dy);
                    }
                    break;
                }
                case 2: {
                    ContentTransition transition = ViewDragTracker.this;
                    ContentTransition.TransitionListener listener = transition.listener;
                    if (listener != null) {
                        listener.onDragMoved(transition, item, itemView, dx, dy);
                    }
                    break;
                }
                case 3: {
                    ContentTransition transition = ViewDragTracker.this;
                    ContentTransition.TransitionListener listener = transition.listener;
                    if (listener != null) {
                        listener.onDropped(transition, item, itemView, dx, dy);
                    }
                    break;
                }
                case 4: {
                    ContentTransition transition = ViewDragTracker.this;
                    ContentTransition.TransitionListener listener = transition.listener;
                    if (listener != null) {
                        listener.onDragEnded(transition, item, itemView);
                    }
                    break;
                }
                case 5: {
                    ContentTransition transition = ViewDragTracker.this;
                    ContentTransition.TransitionListener listener = transition.listener;
                    if (listener != null) {
                        listener.onDragEntered(transition, item, itemView);
                    }
                    break;
                }
                case 6: {
                    ContentTransition transition = ViewDragTracker.this;
                    ContentTransition.TransitionListener listener = transition.listener;
                    if (listener != null) {
                        listener.onDragExited(transition, item, itemView);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
