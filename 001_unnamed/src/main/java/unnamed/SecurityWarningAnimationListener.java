/*
 * Finishes a details animation on a SecurityWarningSheet. On end it clears the sheet's
 * detailsAnimator, gives the view zero height with weight 1 so the LinearLayout sizes it by
 * weight, and, unless hideOnEnd is set, sets both views GONE.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.browser.dialog.SecurityWarningSheet;

public class SecurityWarningAnimationListener extends AnimatorListenerAdapter {
    public final SecurityWarningSheet sheet;

    public final LinearLayout.LayoutParams params;

    public final View view;

    public final boolean hideOnEnd;

    public final View secondaryView;

    public SecurityWarningAnimationListener(SecurityWarningSheet sheet, LinearLayout.LayoutParams params,
                                     View view, boolean hideOnEnd, View secondaryView) {
        this.sheet = sheet;
        this.params = params;
        this.view = view;
        this.hideOnEnd = hideOnEnd;
        this.secondaryView = secondaryView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing the reference tells the sheet that no details animation is running.
        sheet.detailsAnimator = null;
        params.height = 0;
        params.weight = 1f;
        // The params are reassigned so the changed height and weight trigger a new layout pass.
        view.setLayoutParams(params);
        if (!hideOnEnd) {
            // Both views are removed from layout only when hideOnEnd is false.
            secondaryView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }
}
