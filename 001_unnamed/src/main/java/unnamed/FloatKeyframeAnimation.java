/*
 * Computes a Float for a keyframe at a given progress, and lets an optional value callback
 * override the result.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation {
  public FloatKeyframeAnimation(List list) {
    super(list);
  }

  @Override
  public Object getValue(KeyframeValue keyframe, float f) {
    AnimatableValue callback = this.valueCallback;
    // Both ends must be non-null; otherwise control falls through to the IllegalStateException
    // below.
    if (!(keyframe.startValue == null || keyframe.endValue == null)) {
      if (callback != null) {
        Float callbackValue = (Float) callback.setValueAt(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, f, getLinearProgress(), this.progress);
        // A null from the callback means no override, so DeviceUtils.mapRange of start, end and
        // progress is used instead.
        if (callbackValue != null) {
          return callbackValue;
        }
      }
      return Float.valueOf(DeviceUtils.mapRange(((Float) keyframe.startValue).floatValue(), ((Float) keyframe.endValue).floatValue(), f));
    }
    throw new IllegalStateException("Missing values for keyframe.");
  }
}
