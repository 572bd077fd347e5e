/*
 * Couples a FavoriteGridView to a scrollable parent during drags. The inherited edge
 * auto-scrolling is given a DragTimer whose callback smooth-scrolls the parent vertically, and the
 * parent's scroll notifications are forwarded to the grid. Drag callbacks feed positions to the
 * grid and to the scroller. destroy must be called to stop scrolling and unregister.
 */
package unnamed;

import android.view.View;

import com.opera.android.favorites.FavoriteGridView;
import com.opera.mini.nativc.R;

public class FavoriteGridDragController extends EdgeAutoScroller<ScrollObservable> implements ScrollObservableListener {
    public final FavoriteGridView gridView;

    public FavoriteGridDragController(FavoriteGridView gridView, final ScrollObservable scrollObservable) {
        super(gridView.getContext(), gridView.getResources(), scrollObservable, gridView,
                new DragTimer(new DragTimer.Callback() {
                    public ReorderableLayout layout;

                    @Override
                    public void scrollBy(int dy) {
                        scrollObservable.smoothScrollBy(0, dy);
                    }
                }, 150L, 1000L));

        this.gridView = gridView;
        // The grid hears the scrolls of its parent through this controller.
        scrollObservable.addListener(this);
    }

    public void destroy() {
        // The edge scroller is stopped and the listener removed.
        this.scrollListener.stop();
        scrollHost.removeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {

    }

    public void onDragOver(int x, int y) {
        // The drag area is looked up from the root view on every call. When it is absent, the
        // drag-over is dropped.
        ReorderableLayout dragArea = (ReorderableLayout) this.gridView.getRootView().findViewById(R.id.drag_area);
        if (dragArea != null) {
            this.gridView.onDragOver(x, y, dragArea.getDragData());
        }
    }

    @Override
    public void onParentScrolled(int x, int y, int oldX, int oldY) {
        this.gridView.onParentScrolled(x, y, oldX, oldY);
    }

    public void onDragStarted(ContentTransition contentTransition, Object item, View view) {
    }

    public void onDragEnded(ContentTransition contentTransition, Object item, View view) {
        // The scroller is stopped and the drag state reset before item states are restored for the
        // dropped object.
        this.scrollListener.stop();
        resetState();
        this.gridView.resetItemStates(item);
    }

    public void onDragMoved(ContentTransition contentTransition, Object item, View view, float x, float y) {
        // The folder transform is cleared at the new position before onDrag handles it.
        this.gridView.clearFolderTransform(x, y);
        onDrag(x, y);
    }
}
