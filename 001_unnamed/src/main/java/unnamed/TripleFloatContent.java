/*
 * Groups the three float keyframe animations built from one KeyframeData and relays their change
 * notices. The constructor creates each animation, adds it to the AnimationContext's animation
 * list and subscribes itself to it. After that, a change in any of the three calls update, which
 * forwards the call to every entry in listeners. linkNodes does nothing, so this node takes no
 * part in linking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TripleFloatContent implements LinkableNode, BaseKeyframeAnimation.AnimationListener {

    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    public final KeyframeData.MergeMode mergeMode;
    public final BaseKeyframeAnimation<?, Float> firstFloat;
    public final BaseKeyframeAnimation<?, Float> secondFloat;
    public final BaseKeyframeAnimation<?, Float> thirdFloat;


    public TripleFloatContent(AnimationContext animationContext, KeyframeData content) {
        String tecName = content.name;
        mergeMode = content.mergeMode;
        firstFloat = content.firstValue.createAnimation();
        secondFloat = content.secondValue.createAnimation();
        thirdFloat = content.thirdValue.createAnimation();

        animationContext.animations.add(firstFloat);
        animationContext.animations.add(secondFloat);
        animationContext.animations.add(thirdFloat);

        firstFloat.listeners.add(this);
        secondFloat.listeners.add(this);
        thirdFloat.listeners.add(this);
    }

    @Override
    public void update() {
        // The size is re-read on each pass, so a listener added during update is also called in
        // the same round.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).update();
        }
    }

    @Override
    public void linkNodes(List<LinkableNode> previousNodes, List<LinkableNode> laterNodes) {
    }

    public BaseKeyframeAnimation<?, Float> getSecondFloat() {
        return secondFloat;
    }

    public BaseKeyframeAnimation<?, Float> getThirdFloat() {
        return thirdFloat;
    }

    public BaseKeyframeAnimation<?, Float> getFirstFloat() {
        return firstFloat;
    }
}
