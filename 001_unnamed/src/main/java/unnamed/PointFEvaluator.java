/*
 * Interpolates PointF values between keyframes. A value callback may replace the result.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointFEvaluator extends KeyframeAnimation {
    /**
     * Reused on every call, so each returned point is overwritten by the next getValue. Callers
     * that keep a value must copy it.
     */
    public final PointF result = new PointF();

    public PointFEvaluator(List keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(KeyframeValue frame, float progress) {
        Object startValue = frame.startValue;
        Object endValue = frame.endValue;
        
        if (startValue == null || endValue == null) {
            // Keyframes used here must have both a start and an end point.
            throw new IllegalStateException("Missing values for keyframe.");
        }
        
        PointF start = (PointF) startValue;
        PointF end = (PointF) endValue;
        
        AnimatableValue<PointF> callback = valueCallback;
        if (callback != null) {
            // A non-null result from the callback is returned as it is, and the built-in
            // interpolation is skipped.
            PointF customValue = callback.setValueAt(
                frame.startFrame, frame.endFrame, start, end,
                progress, getLinearProgress(), this.progress
            );
            if (customValue != null) {
                return customValue;
            }
        }
        
        result.set(
            BuilderUtil.lerpScaled(end.x, start.x, progress, start.x), 
            (end.y - start.y) * progress + start.y
        );
        
        return result;
    }
}
