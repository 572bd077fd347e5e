package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Single-pointer touch handling: reads the event position and keeps the last touch point.
 */
public class BaseTouchHelper {
    public final Context context;
    public float lastTouchX;
    public float lastTouchY;

    public BaseTouchHelper(Context context) {
        this.context = context;
    }

    public float getTouchX(MotionEvent motionEvent) {
        return motionEvent.getX();
    }

    public float getTouchY(MotionEvent motionEvent) {
        return motionEvent.getY();
    }

    public boolean handleTouch(MotionEvent event) {
        lastTouchX = getTouchX(event);
        lastTouchY = getTouchY(event);
        return true;
    }
}
