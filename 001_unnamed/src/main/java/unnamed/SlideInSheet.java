package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.opera.android.Dimmer;

/**
 * A sheet whose content slides up from the bottom edge over the dimmer and back down when hidden;
 * leaving it without a choice cancels it.
 */
public class SlideInSheet extends SlideInPopup implements Animation.AnimationListener {
    public View contentView;
    public Runnable pendingAnimationAction;

    public SlideInSheet(Context context) {
        super(context);
    }

    public SlideInSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideInSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildCount() > 0 ? getChildAt(0) : this;
    }

    @Override
    public void showDimmer() {
        applyDimmer(dimmer);
    }

    public void applyDimmer(Dimmer dimmer) {
        dimmer.show(this, getDimmerValue(), getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    @Override
    public void hideDimmer() {
        if (dimmer != null) {
            dimmer.remove(this);
        }
    }

    @Override
    public void requestHide() {
        onCancel();
    }

    public void onCancel() {
        hideSheet();
    }

    @Override
    public void animateShow(Runnable runnable) {
        slide(1f, 0f, runnable);
    }

    @Override
    public void animateHide(Runnable runnable) {
        slide(0f, 1f, runnable);
    }

    public final void slide(float from, float to, Runnable runnable) {
        pendingAnimationAction = runnable;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animation.setFillAfter(true);
        animation.setAnimationListener(this);
        contentView.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Runnable action = pendingAnimationAction;
        pendingAnimationAction = null;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
