package unnamed;

import android.animation.Animator;
import android.view.View;

/**
 * Ties a scale animator to its view: the view is shown when the animator starts and, for a hide
 * animator, gone when it ends.
 */
public class ScaleAnimatorHelper extends TaggedViewAnimatorListener {

    public ScaleAnimatorHelper(Animator animator, View view, boolean hideOnEnd) {
        super(animator, view, hideOnEnd);
    }

    public static void configure(Animator animator, View view, boolean hideOnEnd) {
        new ScaleAnimatorHelper(animator, view, hideOnEnd);
    }

    @Override
    public void onStart(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd(View view) {
    }
}
