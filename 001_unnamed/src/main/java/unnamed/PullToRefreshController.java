/*
 * Runs the visual side of pull to refresh with two animators. A translation animator moves the
 * content view and sets the refresh view's pull distance together, and a spinner animator turns
 * the spinner while refreshing. startRefreshing slides the content down to the fully pulled height
 * and starts the spinner. hideRefreshView either snaps everything back or slides it back, and it
 * waits for the slide-down to finish by way of fullyPulled and releasePending. Subclasses supply
 * the label text.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.opera.android.custom_views.swipe_to_refresh.RefreshView;
import com.opera.android.startpage.layout.page_layout.SwipeRefreshGestureHandler;
import com.opera.mini.nativc.R;

public abstract class PullToRefreshController implements SwipeRefreshGestureHandler.PullRefreshListener {

    public final ObserverList<PullToRefreshController.RefreshListener> listeners = new ObserverList<>();
    public final Interpolator interpolator = new DecelerateInterpolator(0.8F);
    public final RefreshView refreshView;
    public final View contentView;
    public boolean pullEnabled = true;
    public boolean refreshing;
    public ValueAnimator translateAnimator;
    public ValueAnimator spinnerAnimator;
    /**
     * Set when the slide-down has finished; a hide that comes before then is deferred.
     */
    public boolean fullyPulled;
    /**
     * Set when a hide comes before the slide-down finishes; the slide-down's finish listener then
     * starts the slide-back.
     */
    public boolean releasePending;

    public PullToRefreshController(RefreshView refreshView, View contentView) {
        this.refreshView = refreshView;
        this.contentView = contentView;
    }

    public final ValueAnimator createPullAnimator(float startTranslation, float endTranslation, float startPull, float endPull, int durationMs, Interpolator interpolator) {
        // The animator runs a fraction from 0 to 1, and on each frame PullUpdateListener maps it
        // through DeviceUtils.mapRange onto both the translation range and the pull-distance
        // range.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration((long) durationMs);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new PullToRefreshController.PullUpdateListener(startTranslation, endTranslation, startPull, endPull));
        return animator;
    }

    public abstract String getRefreshLabel(Resources resources);

    public void cancelPull() {
        this.hideRefreshView(false);
    }

    public final void startAnimator(ValueAnimator animator) {
        this.translateAnimator = animator;
        this.translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator that is still current is cleared, so an older animator that
                // ends late does not drop the reference to a newer one.
                if (animation == PullToRefreshController.this.translateAnimator) {
                    PullToRefreshController.this.translateAnimator = null;
                }

            }
        });
        this.translateAnimator.start();
    }

    public void hideRefreshView(boolean immediate) {
        // When the pull distance is zero this does nothing, and refreshing is left as it is.
        if (this.hasPullDistance()) {
            if (immediate) {
                if (this.translateAnimator != null) {
                    // Cancelling ends the animator, which lets its end listener clear
                    // translateAnimator.
                    this.translateAnimator.cancel();
                }

                this.resetRefreshState();
                this.refreshView.setPullDistance(0.0F);
                this.contentView.setTranslationY(0.0F);
            } else {
                // Until the slide-down finishes, the hide is only recorded, and the slide-back is
                // started later from the slide-down's finish listener.
                if (!this.fullyPulled) {
                    this.releasePending = true;
                } else {
                    this.slideBackToStart();
                }
            }
        }

    }

    public final void slideBackToStart() {
        float startTranslationY = this.contentView.getTranslationY();
        // Slides from the content's current position to 0 over 500 ms while the pull distance goes
        // from 3 to 4; the refresh state is reset only when this ends.
        ValueAnimator slideAnimator = this.createPullAnimator(startTranslationY, 0.0F, 3.0F, 4.0F, 500, Interpolators.slideBack);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                PullToRefreshController.this.resetRefreshState();
            }
        });
        this.startAnimator(slideAnimator);
    }

    public void setPullEnabled(boolean pullEnabled) {
        // Repeating the current value does nothing, and disabling during a refresh hides the view
        // through the animated path.
        if (this.pullEnabled != pullEnabled) {
            this.pullEnabled = pullEnabled;
            if (!this.pullEnabled && this.refreshing) {
                this.hideRefreshView(false);
            }

        }
    }

    public boolean isPullEnabled() {
        return this.pullEnabled;
    }

    public boolean hasPullDistance() {
        return this.refreshView.getPullDistance() > 0.0F;
    }

    public void startRefreshing() {
        // A second call while refreshing is ignored, so the spinner and the slide-down are not
        // restarted.
        if (!this.refreshing) {
            this.refreshing = true;
            // Both flags are cleared so that a hide left over from an earlier refresh cannot
            // trigger a slide-back for this one.
            this.fullyPulled = false;
            this.releasePending = false;
            RefreshView view = this.refreshView;
            view.setText(this.getRefreshLabel(view.getResources()));
            float startTranslationY = this.contentView.getTranslationY();
            int fullyPulledTranslation = this.refreshView.getResources().getDimensionPixelSize(R.dimen.pull_refresh_view_fully_pulled_base_height);
            // Example: from a translation of 0, the content moves down to the fully pulled height
            // in pixels over 350 ms while the pull distance goes from 3.999 to 3.
            ValueAnimator slideDownAnimator = this.createPullAnimator(startTranslationY, (float) fullyPulledTranslation, 3.999F, 3.0F, 350, Interpolators.pullOut);
            slideDownAnimator.addListener(new AnimatorListenerBase() {
                @Override
                public void onAnimationFinished(Animator animation) {
                    PullToRefreshController.this.fullyPulled = true;
                    if (PullToRefreshController.this.releasePending) {
                        PullToRefreshController.this.releasePending = false;
                        PullToRefreshController.this.slideBackToStart();
                    }

                }
            });
            this.startSpinner();
            this.startAnimator(slideDownAnimator);
        }

    }

    public final void resetRefreshState() {
        // fullyPulled is left as it is; startRefreshing clears it on the next refresh.
        this.refreshing = false;
        if (this.spinnerAnimator != null) {
            this.spinnerAnimator.cancel();
            this.spinnerAnimator = null;
        }

    }

    public final void startSpinner() {
        this.refreshView.resetSpinner();
        float resetAngle = this.refreshView.getSpinnerAngle();
        // One full turn from the reset angle. With a linear interpolator and infinite repeats,
        // this gives a steady 360 degrees every 1700 ms until resetRefreshState cancels it.
        this.spinnerAnimator = ValueAnimator.ofFloat(resetAngle, resetAngle + 360.0F);
        this.spinnerAnimator.setDuration(1700L);
        this.spinnerAnimator.setInterpolator(new LinearInterpolator());
        this.spinnerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.spinnerAnimator.addUpdateListener(new ProgressAnimationListener(this));
        this.spinnerAnimator.start();
    }


    public interface RefreshListener {
        void onPulled();

        void onRefreshStarted();

        void onRefreshFinished();

        /**
         * This default does nothing, so implementers override it only when they need to handle
         * cancelled pulls.
         */
        default void onPullCancelled() {
        }
    }

    public class PullUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final float toTranslation;
        public final float fromTranslation;
        public final float fromProgress;
        public final float toProgress;

        public PullUpdateListener(float fromTranslation, float toTranslation, float fromProgress, float toProgress) {
            this.fromTranslation = fromTranslation;
            this.toTranslation = toTranslation;
            this.fromProgress = fromProgress;
            this.toProgress = toProgress;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float t = (Float) animation.getAnimatedValue();
            float translationY = DeviceUtils.mapRange(this.fromTranslation, this.toTranslation, t);
            float refreshProgress = DeviceUtils.mapRange(this.fromProgress, this.toProgress, t);
            PullToRefreshController.this.contentView.setTranslationY(translationY);
            PullToRefreshController.this.refreshView.setPullDistance(refreshProgress);
        }
    }

}
