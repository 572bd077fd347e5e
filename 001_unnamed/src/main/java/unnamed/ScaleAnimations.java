package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;

/**
 * Utilities for creating scale (and alpha) animations to show/hide views.
 *
 */
public class ScaleAnimations {

    /**
     * @param targetView The target for the scale animation.
     * @param pivotCorner The pivot corner for the scale animation.
     * @return The predefined animation for showing a view.
     */
    public static Animator createShowAnimator(View targetView,
                                              PivotCorner pivotCorner) {
        // A view that is not shown starts at 0.9 scale and transparent. A shown view animates from
        // its current scale and alpha. Both end at full scale and alpha 1.
        Resources res = targetView.getResources();
        int scaleDuration = res.getInteger(R.integer.config_activityDefaultDur);
        int alphaDuration = res.getInteger(R.integer.config_activityShortDur);
        return createScaleAnimator(targetView,
                pivotCorner,
                0.9f,
                1f,
                scaleDuration,
                Interpolators.decelerateStrong,
                1f,
                alphaDuration,
                Interpolators.decelerateSoft,
                false);
    }

    /**
     * @param targetView The target for the scale animation.
     * @param pivotCorner The pivot corner for the scale animation.
     * @return The predefined animation for hiding a view.
     */
    public static Animator createHideAnimator(View targetView,
                                              PivotCorner pivotCorner) {
        Resources res = targetView.getResources();
        int scaleDuration = res.getInteger(R.integer.config_activityDefaultDur);
        int alphaDuration = res.getInteger(R.integer.config_activityShortDur);
        // Hides to 0.9 scale and zero alpha. The start scale of 1.0 applies only to a view that is
        // not shown. The final true adds a ScaleResetListener.
        return createScaleAnimator(targetView,
                pivotCorner,
                1.0f,
                0.9f,
                scaleDuration,
                Interpolators.decelerateStrong,
                0.0f,
                alphaDuration,
                Interpolators.decelerateSoft,
                true);
    }

    /**
     * Creates an animator for scaling a view in or out.
     * <p>
     * If the view is not shown, will use the {@code startScale} to set the initial scale of
     * the view.
     *
     * @param targetView The target for the scale animation.
     * @param pivotCorner The pivot corner for the scale animation.
     * @param startScale In case view is not visible, scale to be assigned as initial value.
     * @param endScale The final value for the scale animation.
     * @param scaleDuration The duration for scaling the view.
     * @param scaleInterpolator The interpolator for scaling the view.
     * @param endAlpha The final alpha for the alpha animation.
     * @param alphaDuration The duration for the alpha animation.
     * @param alphaInterpolator The interpolator for animating the alpha.
     * @return An animator for scaling the view.
     */
    public static Animator createScaleAnimator(View targetView,
                                               PivotCorner pivotCorner,
                                               float startScale,
                                               float endScale,
                                               int scaleDuration,
                                               Interpolator scaleInterpolator,
                                               float endAlpha,
                                               int alphaDuration,
                                               Interpolator alphaInterpolator,
                                               boolean restoreOnRemoveFromHierarchy) {
        // Figure out pivot point X and Y
        PointF pivot = scratchPoint;
        // scratchPoint is static and shared, so this method must not run concurrently. The switch
        // has no default: a null corner throws, and a new constant would keep the previous call's
        // pivot.
        switch (pivotCorner) {
            case TopLeft:
                pivot.set(0.0f, 0.0f);
                break;
            case TopRight:
                pivot.set(1.0f, 0.0f);
                break;
            case BottomLeft:
                pivot.set(0.0f, 1.0f);
                break;
            case BottomRight:
                pivot.set(1.0f, 1.0f);
                break;
        }

        // Copied out so the shared point can be reused.
        final float pivotXPercent = pivot.x;
        final float pivotYPercent = pivot.y;

        // Called before the current scale and alpha are read as start values below.
        TaggedViewAnimatorListener.cancelAnimation(targetView);

        // Create animators for X, Y and alpha:
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(
                targetView,
                "scaleX",
                !targetView.isShown() ? startScale : targetView.getScaleX(),
                endScale);
        animScaleX.setDuration(scaleDuration);
        animScaleX.setInterpolator(scaleInterpolator);

        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(
                targetView,
                "scaleY",
                !targetView.isShown() ? startScale : targetView.getScaleY(),
                endScale);
        animScaleY.setDuration(scaleDuration);
        animScaleY.setInterpolator(scaleInterpolator);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(targetView,
                "alpha",
                targetView.isShown() ? targetView.getAlpha() : 0,
                endAlpha);
        alphaAnim.setDuration(alphaDuration);
        alphaAnim.setInterpolator(alphaInterpolator);

        // Create animator set, and assign listener.
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animations start together. The set lasts as long as the longer of
        // scaleDuration and alphaDuration.
        animatorSet.play(animScaleX).with(animScaleY).with(alphaAnim);

        // In case the view is already laid out, we directly set the *exact* scale pivot point.
        // If we need to wait until the view is laid out, add the listener to do so.
        PivotOnPreDrawListener.setPivotWhenLaidOut(targetView, pivotXPercent, pivotYPercent);

        ScaleAnimatorHelper.configure(animatorSet, targetView, restoreOnRemoveFromHierarchy);

        // Only animators built with the restore flag, such as the hide animation, get the reset
        // listener.
        if (restoreOnRemoveFromHierarchy) {
            animatorSet.addListener(new ScaleResetListener(targetView));
        }

        // Done - return the finished animator set.
        return animatorSet;
    }

    /**
     * Uses the view tree observer of a {@link View} to adjust the pivot points of the view to
     * the specified percentage when the view has laid out.
     */
    public static class PivotOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        public final WeakReference<View> viewRef;
        public final float pivotXFraction;
        public final float pivotYFraction;

        /**
         * Call to set the pivot point. If the view is not laid out yet, will add a
         * {@code PivotOnPreDrawListener} to the given <code>view</code> so that the pivot point
         * can be
         * set when the view is laid out.
         *
         * @param view The view to change the pivot point.
         * @param pivotXFraction The x pivot point expressed as a ratio [0f - 1f]
         *            of the view's dimensions.
         * @param pivotYFraction The y pivot point expressed as a ratio [0f - 1f]
         *            of the view's dimensions.
         */
        public static void setPivotWhenLaidOut(View view, float pivotXFraction,
                                        float pivotYFraction) {
            // Only a view with both width and height at 0 waits for layout. If just one dimension
            // is 0, the pivot is applied immediately.
            if (view.getWidth() == 0 && view.getHeight() == 0) {
                view.getViewTreeObserver().addOnPreDrawListener(
                        new PivotOnPreDrawListener(view, pivotXFraction, pivotYFraction));
            } else {
                applyPivot(view, pivotXFraction, pivotYFraction);
            }
        }

        public static void applyPivot(View view, float pivotXFraction,
                                       float pivotYFraction) {
            // The fractions are cast to int before multiplying, so only whole values take effect:
            // 1f gives the full width or height, and 0.5f gives 0. The corners above use only 0
            // and 1.
            view.setPivotX(view.getWidth() * ((int) pivotXFraction));
            view.setPivotY(view.getHeight() * ((int) pivotYFraction));
        }

        public PivotOnPreDrawListener(View view, float pivotXFraction,
                                       float pivotYFraction) {
            // Held weakly so a pending listener does not keep the view alive.
            this.viewRef = new WeakReference<>(view);
            this.pivotXFraction = pivotXFraction;
            this.pivotYFraction = pivotYFraction;
        }

        @Override
        public boolean onPreDraw() {
            View view = viewRef.get();
            if (view == null) {
                // Returning false cancels the current drawing pass.
                return false;
            }
            applyPivot(view, pivotXFraction, pivotYFraction);
            // Removed after the first pass, so the pivot is applied only once.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
    }

    /**
     * Enum class for pivot corner.
     * <p>
     * All pivot corners correspond to the axis-aligned bounds of <code>view</code> whereby x
     * grows from
     * <code>left to rights</code> and y from <code>top to bottom</code>;
     */
    public enum PivotCorner { TopLeft, TopRight, BottomLeft, BottomRight }

    /** Scratch instance of Point to avoid allocations */
    public static final PointF scratchPoint = new PointF();
}
