package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * @param <T> type of the value that this keyframe is animating.
 */
public class KeyframeValue<T> {

  public final LottieComposition composition;
  public final T startValue;
  public final T endValue;
  /**
   * Nullable
   */
  public final Interpolator interpolator;
  /**
   * Keyframe start time.  Will equal Float.MIN_VALUE if the startValue should be used for all
   * values before the endValue keyframe.
   */
  public final float startFrame;
  /**
   * Nullable
   * Keyframe end time.  Will equal Float.MAX_VALUE if endValue should be held constant for the rest of the animation.
   */
  public Float endFrame;
  /**
   * Float.MIN_VALUE marks "not computed yet". A progress that really equals it is recomputed on
   * each call.
   */
  public float cachedStartProgress = Float.MIN_VALUE;
  public float cachedEndProgress = Float.MIN_VALUE;

  public PointF startControlPoint = null;
  public PointF endControlPoint = null;

  public KeyframeValue(LottieComposition composition, T startValue, T endValue,
                       Interpolator interpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * A constant keyframe with no composition, so its progress always spans 0 to 1.
   */
  public KeyframeValue(T value) {
    this.composition = null;
    this.startValue = this.endValue = value;
    this.interpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (cachedEndProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        // A null endFrame means the keyframe runs to the end of the composition.
        cachedEndProgress = 1f;
      } else {
        float startProgress = getStartProgress();
        // Example: startFrame 10, endFrame 40, composition start 0, duration 60 gives start 0.167
        // and end 0.667.
        float endValueProgress = (endFrame - startFrame) / composition.getDurationFrames();
        cachedEndProgress = startProgress + endValueProgress;
      }
    }
    return cachedEndProgress;
  }

  /**
   * Whether the progress is >= startProgress and < endProgress.
   */
  public boolean containsProgress(float progress) {
    // Half-open, so a boundary progress belongs to only one of two adjacent keyframes.
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (cachedStartProgress == Float.MIN_VALUE) {
      cachedStartProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }
    return cachedStartProgress;
  }

  /**
   * Whether the start value should be held for the whole animation.
   */
  public boolean isStatic() {
    return interpolator == null;
  }

  @Override public String toString() {
    return "Keyframe{" +
        "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }
}
