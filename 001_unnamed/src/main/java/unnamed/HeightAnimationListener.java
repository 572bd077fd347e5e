/*
 * Animation listener that grows or shrinks a view's height and fades an arrow in step. On each
 * frame it interpolates linearly between startHeight and endHeight and sets the layout params
 * again, so the new height is laid out.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.browser.dialog.SecurityWarningSheet;

public class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int startHeight;
    public final int endHeight;
    public final LinearLayout.LayoutParams params;
    public final View securityExplanation;
    public final View arrow;
    public final boolean fadeIn;

    public HeightAnimationListener(SecurityWarningSheet thiz, int startHeight, int endHeight, LinearLayout.LayoutParams params, View securityExplanation,
                                   View arrow, boolean fadeIn) {
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.params = params;
        this.securityExplanation = securityExplanation;
        this.arrow = arrow;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animValue = (Float) animation.getAnimatedValue();
        // With start 100, end 300 and value 0.25 this gives 150; the animator must produce Float
        // values, or the cast fails.
        params.height = startHeight + (int) ((endHeight - startHeight) * animValue);
        securityExplanation.setLayoutParams(params);
        // With fadeIn, the arrow's alpha follows the animated value; otherwise it is 1 minus that
        // value.
        arrow.setAlpha(fadeIn ? animValue : 1 - animValue);
    }
}
