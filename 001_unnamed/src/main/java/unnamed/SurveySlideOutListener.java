package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Marks the survey's slide-out as ended, so it runs once, and keeps the slid-out call-to-action
 * area hidden.
 */
public class SurveySlideOutListener implements Animation.AnimationListener {
    public final SurveyAdView view;

    public SurveySlideOutListener(SurveyAdView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.animationEnded = true;
        view.ctaContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
