package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.browser.dialog.SecurityWarningSheet;

/**
 * Grows or shrinks the certificate details of the security warning sheet with the animation; the
 * shadow above them fades in as they open and out as they close.
 */
public class CertificateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SecurityWarningSheet sheet;
    public final int startHeight;
    public final int endHeight;
    public final LinearLayout.LayoutParams params;
    public final View view;
    public final View shadow;
    public final boolean opening;

    public CertificateUpdateListener(SecurityWarningSheet sheet, int startHeight, int endHeight,
            LinearLayout.LayoutParams params, View view, View shadow, boolean opening) {
        this.sheet = sheet;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.params = params;
        this.view = view;
        this.shadow = shadow;
        this.opening = opening;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();
        params.height = startHeight + Math.round((endHeight - startHeight) * fraction);
        view.setLayoutParams(params);
        shadow.setAlpha(opening ? fraction : 1f - fraction);
    }
}
