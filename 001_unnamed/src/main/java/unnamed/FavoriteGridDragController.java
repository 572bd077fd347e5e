package unnamed;

import android.view.View;

import com.opera.android.favorites.FavoriteGridView;
import com.opera.mini.nativc.R;

public class FavoriteGridDragController extends BaseCardPresenter {
    public final FavoriteGridView gridView;

    /**
     * The drag timer's callback is given 150 and 1000 as its two timing values.
     */
    public FavoriteGridDragController(FavoriteGridView gridView, ScrollObservable scrollObservable) {
        super(gridView.getContext(), gridView.getResources(), scrollObservable, gridView,
                new DragTimer(new DragTimer.Callback() {
                    public ReorderableLayout layout;
                }, 150L, 1000L));

        this.gridView = gridView;
        // The edge scroller has to exist before drags start, because onDragMoved and onDragEnded
        // use it.
        this.adapter = EdgeScroller.create(this, gridView);

        // The grid gets the same drag helper this controller listens to, so the grid's drags reach
        // these callbacks.
        gridView.setDragHelper(dragHelper);
        dragHelper.addListener(this);
    }

    @Override
    public void destroy() {
        // The edge scroller is stopped and the listener removed before the parent is destroyed.
        this.adapter.stop();
        dragHelper.removeListener(this);
        super.destroy();
    }

    @Override
    public void onStateChanged(int i) {

    }

    @Override
    public void onDragOver(int i, int i2) {
        // The drag area is looked up on every call. When it is missing, the drag-over is dropped.
        ReorderableLayout dragArea = (ReorderableLayout) this.gridView.getRootView().findViewById(R.id.drag_area);
        if (dragArea != null) {
            this.gridView.onDragOver(i, i2, dragArea.getDragInfo());
        }
    }

    @Override
    public void setVisibleBounds(int i, int i2, int i3, int i4) {
        this.gridView.setVisibleBounds(i, i2, i3, i4);
    }

    @Override
    public void onDragStarted(ContentTransition contentTransition, Object obj, View view) {
    }

    @Override
    public void onDragEnded(ContentTransition contentTransition, Object obj, View view) {
        // Both scrollers are stopped and the drag state reset before item states are restored for
        // the dropped object.
        this.scroller.stop();
        resetDrag();
        this.adapter.stop();
        this.gridView.resetItemStates(obj);
    }

    @Override
    public void onDragMoved(ContentTransition contentTransition, Object obj, View view, float f, float f2) {
        this.gridView.clearFolderTransform(f, f2);
        // Edge scrolling is paused whenever the pointer leaves the scroll zone and resumes as it
        // moves back.
        if (shouldStopScrolling(f, f2)) {
            this.adapter.stop();
        } else {
            this.adapter.scrollAt(f, f2);
        }
    }
}
