/*
 * Keyframe holder for PointF values; createAnimation builds a PointFEvaluator over the stored
 * keyframes.
 */
package unnamed;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation
extends AnimationHolder<PointF, PointF> {
    public PointKeyframeAnimation(List<KeyframeValue<PointF>> list) {
        super(list);
    }

    /**
     * Each call returns a new evaluator.
     */
    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointFEvaluator(this.keyframes);
    }
}
