package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's height. On each animator frame it copies the Integer animated value into the
 * shared layout params and reapplies them, so the animator must produce Integer values or the cast
 * fails.
 */
public final class LayoutHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ViewGroup.LayoutParams params;
    public final View view;

    public LayoutHeightUpdateListener(ViewGroup.LayoutParams params, View view) {
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Update view height
        params.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        // Apply new height
        view.setLayoutParams(params);
    }

}
