package unnamed;

/**
 * Into the ad blocking screen: the new screen fades in after the old one is gone.
 */
public final class AdblockEntry extends OnboardingPage {
    @Override
    public void setup() {
        super.setup();
        addAnimator(OnboardingAnimations.fadeAnimator(view, true, 500, 300));
    }
}
