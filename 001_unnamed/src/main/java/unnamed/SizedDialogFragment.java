/*
 * Onboarding page whose setup builds panels from its view and starts staggered fade animations;
 * release must follow setup, since panels is null until setup runs.
 */
package unnamed;

public final class SizedDialogFragment extends OnboardingPage {

    public OnboardingPanels panels;

    @Override
    public void release() {
        super.release();
        panels.recycle();
    }

    @Override
    public void setup() {
        super.setup();
        panels = new OnboardingPanels(view);
        // Fade the panels in one after another.
        OnboardingAnimations.fadeAnimator(panels.first, true, 600, 500);
        OnboardingAnimations.fadeAnimator(panels.second, true, 600, 650);
        addAnimator(OnboardingAnimations.fadeAnimator(panels.third, true, 600, 1000));
    }

}
