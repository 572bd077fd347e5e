package unnamed;

import android.view.View;

/**
 * A transition that fades the old screen out and sets up the new screen's view, which
 * subclasses animate in setup.
 */
public abstract class OnboardingPage extends FragmentEntry {
    public View view;

    public void setup() {
        View from = fromFragment.getView();
        if (from != null) {
            OnboardingAnimations.fadeAnimator(from, false, 300, 0);
        }
    }

    public void release() {
        if (fromFragment.getView() != null) {
            AppUtils2.resetViewState(fromFragment.getView());
        }
        if (view != null) {
            AppUtils2.resetViewState(view);
        }
    }

    @Override
    public void animateSwap() {
        view = toFragment.getView();
        if (view != null) {
            setup();
        }
    }

    @Override
    public void resetViews() {
        release();
    }
}
