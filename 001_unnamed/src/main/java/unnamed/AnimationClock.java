/*
 * Keeps static animation state: a nesting depth raised by increment and lowered by decrement, plus
 * the latest animation clock reading.
 */
package unnamed;

import android.view.animation.AnimationUtils;

public class AnimationClock
{
  public static long lastTime;
  public static int depth;
  public static boolean running;

  public static void increment()
  {
    depth += 1;
    running = true;
  }

  public static void decrement()
  {
    depth -= 1;
  }

  public static void updateTime()
  {
    final long currentTime = AnimationUtils.currentAnimationTimeMillis() / 1;

    lastTime = currentTime;

    // running stays true until depth is back to zero.
    if (depth == 0) {
      running = false;
    }
  }
}
