/*
 * Builds a path animation and an opacity animation for each MaskSpec and keeps them in two lists
 * that share the index and order of keyframes.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathAnimatorSet {

    public final List<MaskSpec> keyframes;
    public final List<BaseKeyframeAnimation<ShapeData, Path>> pathAnimations;
    public final List<BaseKeyframeAnimation<Integer, Integer>> intAnimations;

    /**
     * An empty keyframes list leaves both animation lists empty.
     */
    public PathAnimatorSet(List<MaskSpec> keyframes) {
        this.keyframes = keyframes;
        pathAnimations = new ArrayList<>(keyframes.size());
        intAnimations = new ArrayList<>(keyframes.size());
        for (int i = 0; i < this.keyframes.size(); i++) {
            pathAnimations.add(this.keyframes.get(i).path.createAnimation());
            intAnimations.add(this.keyframes.get(i).opacity.createAnimation());
        }
    }

}
