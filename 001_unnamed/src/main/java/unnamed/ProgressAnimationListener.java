package unnamed;

import android.animation.ValueAnimator;

/**
 * Forwards animated progress values to the refresh view of
 * {@link PullToRefreshController}.
 */
public class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final PullToRefreshController owner;

    public ProgressAnimationListener(PullToRefreshController owner) {
        this.owner = owner;
    }

    /**
     * The animator must produce Float values; any other type fails the cast.
     */
    @Override public void onAnimationUpdate(ValueAnimator animation) {
        owner.refreshView.setSpinnerAngle((float) animation.getAnimatedValue());
    }
}
