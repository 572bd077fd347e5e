/*
 * Produces an Integer for a keyframe at a given progress, and an optional value callback can
 * replace the computed value.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeAnimation {
    public IntegerKeyframeAnimation(List keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(KeyframeValue keyFrame, float progress) {
        Integer value;
        Object startValue = keyFrame.startValue;
        // A keyframe that lacks either end value cannot be computed, so this throws instead of
        // returning a default.
        if (startValue == null || keyFrame.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int startInt = ((Integer) startValue).intValue();
        int endInt = ((Integer) keyFrame.endValue).intValue();
        AnimatableValue<Integer> callback = this.valueCallback;
        if (callback == null || (value = callback.setValueAt(keyFrame.startFrame, keyFrame.endFrame, Integer.valueOf(startInt), Integer.valueOf(endInt), progress, getLinearProgress(), this.progress)) == null) {
            // Reached when there is no callback or it returned null. The (int) cast drops any
            // fraction, so 7.9 becomes 7 and -7.9 becomes -7.
            return Integer.valueOf((int) DeviceUtils.mapRange(startInt, endInt, progress));
        }
        return value;
    }
}
