package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The settle animation of a dropped drag image, driven by the view's drawing time.
 */
public class DragAnimation {
    public final View view;
    public final Animation anim;
    public final Transformation transformation = new Transformation();
    public final AnimationEndListener endListener;

    public interface AnimationEndListener {
        default void onAnimationEnd() {
        }
    }

    public DragAnimation(View view, Animation anim, AnimationEndListener endListener) {
        this.view = view;
        this.anim = anim;
        this.endListener = endListener;
        anim.setStartTime(Animation.START_ON_FIRST_FRAME);
    }
}
