/*
 * Keyframe holder for KeyframeData values; each createAnimation call wraps the keyframe list in a
 * new KeyframeDataAnimation.
 */
package unnamed;

import java.util.List;

public class PageTreeAdapter extends AnimationHolder<KeyframeData, KeyframeData> {

    public PageTreeAdapter(List<KeyframeValue<KeyframeData>> keyframes) {
        super(keyframes);
    }

    @Override public KeyframeAnimation createAnimation() {
        return new KeyframeDataAnimation(keyframes);
    }
}
