/*
 * Cross-fades between two fragments by adding one fade animator per existing view, the incoming
 * one with a start offset of 250 against 0 for the outgoing one; resetViews restores both views.
 */
package unnamed;

import android.view.View;

public final class FadeTransitionHelper extends FragmentEntry {
    @Override
    public void animateSwap() {
        View view = fromFragment.getView();
        if (view != null) {
            addAnimator(OnboardingAnimations.fadeAnimator(view, false, 500, 0));
        }
        View toView = toFragment.getView();
        if (toView != null) {
            addAnimator(OnboardingAnimations.fadeAnimator(toView, true, 500, 250));
        }
    }

    @Override
    public void resetViews() {
        AppUtils2.resetViewState(fromFragment.getView());
        AppUtils2.resetViewState(toFragment.getView());
    }
}
