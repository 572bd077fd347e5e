package unnamed;

import java.util.List;

public class PointFKeyframeEvaluator extends KeyframeEvaluatorBase {
    public PointFKeyframeEvaluator(List list) {
        super(list);
    }

    @Override
    public Object evaluate(KeyframeValue value, float fraction) {
        // Both endpoints are required; a keyframe missing either cannot be interpolated.
        if (value.startValue == null || value.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ScalePair start = (ScalePair) value.startValue;
        ScalePair end = (ScalePair) value.endValue;
        if (this.valueCallback != null) {
            // A non-null value from the callback overrides the interpolation.
            ScalePair callbackValue = (ScalePair) this.valueCallback.getValue(value.startFrame, value.endFrame, start, end, fraction, this.getLinearProgress(), this.progress);
            if (callbackValue != null) {
                return callbackValue;
            }
        }

        // Linear per axis; e.g. x from 0 to 10 at fraction 0.3 gives 3.
        return new ScalePair(InterpolationUtils.lerp(start.x, end.x, fraction), InterpolationUtils.lerp(start.y, end.y, fraction));
    }
}
