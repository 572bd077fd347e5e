/*
 * Combines two float animations into one PointF animation with no keyframes of its own. Setting
 * progress drives both child animations, copies their values into one shared point, and notifies
 * listeners.
 */
package unnamed;

import android.graphics.PointF;

import java.util.Collections;

public class PointFAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public final BaseKeyframeAnimation<Float, Float> xAnimation;
    public final BaseKeyframeAnimation<Float, Float> yAnimation;
    /**
     * The same instance is returned on every read, so callers holding it see later updates.
     */
    public final PointF point = new PointF();

    public PointFAnimation(BaseKeyframeAnimation<Float, Float> xAnimation, BaseKeyframeAnimation<Float, Float> yAnimation) {
        super(Collections.emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        // Applies the inherited progress at once, so the point holds the children's values from
        // construction.
        setProgress(progress);
    }

    public PointF getPoint() {
        return point;
    }

    @Override
    public void setProgress(float progress) {
        xAnimation.setProgress(progress);
        yAnimation.setProgress(progress);
        point.set(xAnimation.getValue(), yAnimation.getValue());

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public PointF getValue() {
        return getPoint();
    }

    @Override
    public PointF getValue(KeyframeValue<PointF> keyframe, float keyframeProgress) {
        // The keyframe and its progress are ignored; the current combined point is returned.
        return point;
    }
}
