/*
 * Tunes a SwipeDismissBehavior and pauses a shared TimeoutManager for listener while the user
 * presses on the view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeDismissHelper {
    public TimeoutManager.Callback listener;

    public SwipeDismissHelper(SwipeDismissBehavior<?> behavior) {
        behavior.b(0.1F);
        behavior.a(0.6F);
        behavior.setSwipeDirection(0);
    }

    public void onTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        int action = event.getActionMasked();
        // Action codes follow MotionEvent: 0 is ACTION_DOWN, 1 ACTION_UP, 3 ACTION_CANCEL. A press
        // that starts inside the child calls pause, lifting or cancelling calls resume, and the
        // shared TimeoutManager is created on first use.
        if (action != 0) {
            if (action == 1 || action == 3)
            {
                if(null==TimeoutManager.instance){
                    TimeoutManager.instance = new TimeoutManager();
                }
                TimeoutManager.instance.resume(this.listener);
            }
        } else if (parent.isPointInChildBounds(child, (int)event.getX(), (int)event.getY())) {
            if(null==TimeoutManager.instance){
                TimeoutManager.instance = new TimeoutManager();
            }
            TimeoutManager.instance.pause(this.listener);
        }
    }

    /**
     * Only DismissibleView children can be swiped away.
     */
    public boolean canSwipe(View child) {
        return child instanceof DismissibleView;
    }
}
