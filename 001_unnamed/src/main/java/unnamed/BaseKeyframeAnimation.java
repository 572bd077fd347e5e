package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A value animated over keyframes: setProgress picks the keyframe the progress falls in and
 * tells the listeners; getValue interpolates inside that keyframe, unless a value callback
 * overrides the result.
 *
 * @param <K> the type of the keyframes' values
 * @param <A> the type of the animated value
 */
public abstract class BaseKeyframeAnimation<K, A> {

    public interface AnimationListener {
        void onValueChanged();
    }

    public interface Listener extends AnimationListener {
    }

    public interface ChangeListener extends AnimationListener {
    }

    public interface UpdateListener extends AnimationListener {
        void onAnimationUpdate();

        @Override
        default void onValueChanged() {
            onAnimationUpdate();
        }
    }

    public final List<AnimationListener> listeners = new ArrayList<>(1);
    public final List<? extends KeyframeValue<K>> keyframes;
    /** The progress of the whole animation, 0 to 1. */
    public float progress = 0f;
    public AnimatableValue<A> valueCallback;
    public KeyframeValue<K> cachedKeyframe;

    public BaseKeyframeAnimation(List<? extends KeyframeValue<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Progress before the first keyframe or after the last is held at that keyframe's bound;
     * listeners hear only of a change.
     */
    public void setProgress(float progress) {
        if (!keyframes.isEmpty()) {
            progress = Math.max(progress, keyframes.get(0).getStartProgress());
            progress = Math.min(progress, keyframes.get(keyframes.size() - 1).getEndProgress());
        }
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        notifyListeners();
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * The keyframe the progress falls in; the last one once the progress passes them all.
     */
    public KeyframeValue<K> getCurrentKeyframe() {
        if (cachedKeyframe != null && cachedKeyframe.containsProgress(progress)) {
            return cachedKeyframe;
        }
        KeyframeValue<K> keyframe = keyframes.get(keyframes.size() - 1);
        if (progress < keyframe.getStartProgress()) {
            for (int i = keyframes.size() - 1; i >= 0; i--) {
                keyframe = keyframes.get(i);
                if (keyframe.containsProgress(progress)) {
                    break;
                }
            }
        }
        cachedKeyframe = keyframe;
        return keyframe;
    }

    /**
     * How far the progress is through the current keyframe, 0 to 1, before its interpolator.
     */
    public float getLinearProgress() {
        KeyframeValue<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        return (progress - keyframe.getStartProgress()) / (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    public float getInterpolatedCurrentKeyframeProgress() {
        KeyframeValue<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        return keyframe.interpolator.getInterpolation(getLinearProgress());
    }

    public A getValue() {
        return getValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    public void setValueCallback(AnimatableValue<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    /**
     * The value inside the keyframe at the given progress through it.
     */
    public abstract A getValue(KeyframeValue<K> keyframe, float keyframeProgress);
}
