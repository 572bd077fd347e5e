package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerTouchHelper extends BaseTouchHelper {

    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public int activePointerIndex = 0;

    @Override
    public float getTouchX(MotionEvent motionEvent) {
        try {
            // Fall back to the primary pointer if the active index can't be read.
            return motionEvent.getX(activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getX();
        }
    }

    @Override
    public float getTouchY(MotionEvent motionEvent) {
        try {
            // Fall back to the primary pointer if the active index can't be read.
            return motionEvent.getY(activePointerIndex);
        } catch (Exception e) {
            return motionEvent.getY();
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Masking removes the pointer index bits, so ACTION_POINTER_UP is recognised whatever the
        // pointer index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: // End touch indicator on liftoff.
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_DOWN: // Get new pointer ID on press down.
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_UP: // Get new pointer ID when the active pointer is released.
                int action = event.getAction();
                int sdkVersion = Build.VERSION.SDK_INT;
                // For ACTION_POINTER_UP, the index of the lifted pointer is stored in the action
                // bits.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Choose a new active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                }
                break;
        }

        // findPointerIndex maps the pointer ID to its index in this event. If the ID is missing,
        // the index is -1, and the fallbacks in getTouchX and getTouchY cover that case.
        activePointerIndex = event.findPointerIndex(activePointerId == MotionEvent.INVALID_POINTER_ID ? 0 : activePointerId);
        try {
            super.handleTouch(event);
        } catch (IllegalArgumentException e) {
            // Ignore invalid pointer errors from the base handler.
        }
        // Always reports the event as consumed.
        return true;
    }

    public MultiPointerTouchHelper(Context context) {
        super(context);
    }
};
