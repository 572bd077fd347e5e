/*
 * Implements ScrollerBase on the platform OverScroller. Fling start, bounds and overscroll go
 * straight through to it, and position and completion are read back from it. The nested Curve
 * interface models how a fling decays and is not used by the scroller itself.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FlingScroller extends ScrollerBase {
  public final OverScroller scroller;

  public FlingScroller(Context context) {
    this.scroller = new OverScroller(context);
  }

  @Override
  public void fling(
      int currX,
      int currY,
      int xVelocity,
      int yVelocity,
      int minX,
      int maxX,
      int minY,
      int maxY,
      int overflowX,
      int overflowY) {
    // The last two arguments are how far the fling may overshoot beyond minX..maxX and minY..maxY.
    scroller.fling(
        currX, currY, xVelocity, yVelocity, minX, maxX, minY, maxY, overflowX, overflowY);
  }

  @Override
  public void forceFinished(boolean finished) {
    scroller.forceFinished(finished);
  }

  @Override
  public int getCurrX() {
    return scroller.getCurrX();
  }

  @Override
  public int getCurrY() {
    return scroller.getCurrY();
  }

  @Override
  public boolean isFinished() {
    return scroller.isFinished();
  }

  /**
   * How a fling decays: the distance and time it takes for a start velocity.
   */
  public interface Curve {
    float applyDelta(float delta);

    float flingDistance(float velocity, float time);

    float flingTime(float velocity);
  }
}
