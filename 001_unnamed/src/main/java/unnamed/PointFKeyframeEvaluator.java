/*
 * Keyframe animation over ScaleValue pairs that interpolates x and y scale separately between a
 * keyframe's start and end by the given fraction.
 */
package unnamed;

import java.util.List;

public class PointFKeyframeEvaluator extends KeyframeAnimation {
    public PointFKeyframeEvaluator(List list) {
        super(list);
    }

    @Override
    public Object getValue(KeyframeValue value, float fraction) {
        // Both ends are required; a missing one throws IllegalStateException.
        if (value.startValue == null || value.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ScaleValue start = (ScaleValue) value.startValue;
        ScaleValue end = (ScaleValue) value.endValue;
        if (this.valueCallback != null) {
            ScaleValue callbackValue = (ScaleValue) this.valueCallback.setValueAt(value.startFrame, value.endFrame, start, end, fraction, this.getLinearProgress(), this.progress);
            // A non-null value from the value callback overrides interpolation; null falls back to
            // mapRange on each axis.
            if (callbackValue != null) {
                return callbackValue;
            }
        }

        return new ScaleValue(DeviceUtils.mapRange(start.scaleX, end.scaleX, fraction), DeviceUtils.mapRange(start.scaleY, end.scaleY, fraction));
    }
}
