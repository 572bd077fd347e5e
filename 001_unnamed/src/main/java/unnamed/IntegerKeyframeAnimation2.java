/*
 * Interpolates integer values between a keyframe's start and end values. A value callback, when
 * set, can supply the value instead.
 */
package unnamed;

import android.webkit.ValueCallback;
import java.util.List;

/**
 * Animates Integers.
 */
public class IntegerKeyframeAnimation2 extends KeyframeAnimation {

  public IntegerKeyframeAnimation2(List keyframes) {
    super(keyframes);
  }

  @Override public Object getValue(KeyframeValue keyframe, float keyframeProgress) {
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    // The callback gets the frame range, both values and three progress figures. A null result
    // from it falls back to the plain interpolation below.
    AnimatableValue callback = this.valueCallback;
    if (callback != null) {
      Integer value = (Integer) callback.setValueAt(
          keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue,
          keyframeProgress, getLinearProgress(), progress);
      if (value != null) {
        return value;
      }
    }

    int startValue = (Integer) keyframe.startValue;
    int endValue = (Integer) keyframe.endValue;
    // Linear interpolation truncated by the int cast. Example: start 10, end 20 and progress 0.25
    // give 12.5, which becomes 12.
    return (int) (startValue + keyframeProgress * (endValue - startValue));
  }
}
