/*
 * Gesture listener that forwards long presses to its controller's long-click listener, passing the
 * controller's view; flings are never consumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final ZoomableImageController owner;

  public ViewGestureListener(ZoomableImageController owner) {
    this.owner = owner;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    ZoomableImageController.FlingListener listener = owner.flingListener;
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
    // A long press with no listener set does nothing.
    if (owner.longClickListener != null) {
      owner.longClickListener.onLongClick(owner.getView());
    }
  }

}
