package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A popup that slides up from the bottom edge over the dimmer and slides back down when hidden.
 * A tap on the dimmer dismisses it through onDismissed.
 */
public class SlideInPopupView extends SlideInPopup {

    public SlideInPopupView(Context context) {
        super(context);
    }

    public SlideInPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideInPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final long getAnimationDuration() {
        return getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    /**
     * Before the first layout the height is 0, so the popup then starts a screen height below.
     */
    @Override
    public void animateShow(Runnable onShown) {
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        setTranslationY(height);
        animate().translationY(0).setDuration(getAnimationDuration()).withEndAction(onShown).start();
    }

    @Override
    public void animateHide(Runnable onHidden) {
        animate().translationY(getHeight()).setDuration(getAnimationDuration()).withEndAction(onHidden).start();
    }

    @Override
    public void requestHide() {
        onDismissed();
    }

    /**
     * The user left the popup without choosing; it hides.
     */
    public void onDismissed() {
        hideSheet();
    }
}
