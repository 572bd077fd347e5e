package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The main menu grows out of the corner it is anchored to and shrinks back into it.
 */
public final class MenuAnimations {

    public static final long DURATION_MS = 200;
    public static final float SMALL_SCALE = 0.6f;

    public enum Corner {
        TopLeft,
        TopRight,
        BottomLeft,
        BottomRight
    }

    private MenuAnimations() {
    }

    /**
     * Shrinks the view into the corner while it fades out, then hides it.
     */
    public static Animator createAnimator(final View view, Corner corner) {
        setPivot(view, corner);
        Animator animator = scaleAndFade(view, 1f, SMALL_SCALE, 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    /**
     * Grows the view out of the corner while it fades in.
     */
    public static Animator createOpenAnimator(View view, Corner corner) {
        setPivot(view, corner);
        return scaleAndFade(view, SMALL_SCALE, 1f, 0f, 1f);
    }

    static void setPivot(View view, Corner corner) {
        boolean right = corner == Corner.TopRight || corner == Corner.BottomRight;
        boolean bottom = corner == Corner.BottomLeft || corner == Corner.BottomRight;
        view.setPivotX(right ? view.getWidth() : 0);
        view.setPivotY(bottom ? view.getHeight() : 0);
    }

    static Animator scaleAndFade(View view, float fromScale, float toScale, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, fromScale, toScale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScale, toScale),
                ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha));
        set.setDuration(DURATION_MS);
        return set;
    }
}
