/*
 * Animation helpers for onboarding screens: a shared ease-in-out interpolator, factories for
 * alpha, slide and fade animators, a loader that picks an animation by layout direction, and a
 * logo visibility check. The slide and fade helpers set the start value on the view, clear any old
 * listener and run the animation on a hardware layer.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.opera.mini.nativc.R;

public class OnboardingAnimations {

    /**
     * Cubic bezier through (0.65, 0) and (0.35, 1); it is symmetric, so the motion eases in and
     * out equally.
     */
    public static final Interpolator INTERPOLATOR = PathInterpolatorCompat.create(0.65f, 0f, 0.35f, 1f);

    public static boolean isLogoVisible(Resources res) {
        return isBoolFlagEnabled(res, R.bool.onboarding_show_logo);
    }

    public static boolean isBoolFlagEnabled(Resources resources, int resId) {
        // Tablets always get true; on phones the flag applies only in portrait.
        return DeviceUtils.isTablet() || resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && resources.getBoolean(resId);
    }

    public static ObjectAnimator alphaAnimator(View view, float alphaStart, float alphaEnd, int duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, alphaStart, alphaEnd);
        anim.setDuration(duration);
        return anim;
    }

    public static ViewPropertyAnimator slideAnimator(View root, View content, boolean forward, int duration, int delay) {
        // Forward slides in from the right, e.g. with width 1080 content moves from 1080 to 0.
        // Backward slides out to the left, from 0 to -1080.
        int initialX = forward ? root.getWidth() : 0;
        int targetX  = forward ? 0 : -root.getWidth();

        content.setTranslationX(initialX);

        // View.animate returns the view's shared animator, so setListener(null) drops any listener
        // left by an earlier animation.
        return content
                .animate()
                .setListener(null)
                .setDuration(duration)
                .setInterpolator(INTERPOLATOR)
                .setStartDelay(delay)
                .translationX(targetX)
                .withLayer();
    }

    public static ViewPropertyAnimator fadeAnimator(View view, boolean appear, int duration, int delay) {
        float initialAlpha = appear ? 0 : 1;
        float targetAlpha  = appear ? 1 : 0;

        // Made visible first so hidden views can fade in; a fade-out ends still VISIBLE but at
        // alpha 0.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(initialAlpha);

        return view
                .animate()
                .setListener(null)
                .setDuration(duration)
                .setInterpolator(INTERPOLATOR)
                .setStartDelay(delay)
                .alpha(targetAlpha)
                .withLayer();
    }

    public static Animation loadDirectionalAnimation(Context context, int ltrAnimation, int rtlAnimation) {
        // Only RTL selects rtlAnimation; LTR and any other value load ltrAnimation.
        boolean rtl = DialogButtonLayout.resolveDirection(context) == View.LAYOUT_DIRECTION_RTL;
        return rtl
               ? AnimationUtils.loadAnimation(context, rtlAnimation)
               : AnimationUtils.loadAnimation(context, ltrAnimation);
    }
}
