package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the gallery's touches to its gesture detector; when a touch ends without a fling, a
 * dragged tab goes back into line and the scroll settles on the nearest tab.
 */
public class GalleryTouchListener implements View.OnTouchListener {
    public final TabGalleryView view;
    public final GestureDetector detector;
    public final TabGalleryView.TabGestureListener gestureListener;

    public GalleryTouchListener(TabGalleryView view, GestureDetector detector,
            TabGalleryView.TabGestureListener gestureListener) {
        this.view = view;
        this.detector = detector;
        this.gestureListener = gestureListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            TabView dragged = gestureListener.draggedTab;
            gestureListener.draggedTab = null;
            gestureListener.pressedTab = null;
            if (dragged != null) {
                view.animateTabY(dragged, 0.0F);
            } else if (view.scroller.isFinished()) {
                view.animateScrollTo(view.getCurrentIndex());
            }
        }
        return true;
    }
}
