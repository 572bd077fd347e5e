package unnamed;

/**
 * Into the welcome screen: its content slides in while the old screen fades out.
 */
public final class ProgressEntry extends OnboardingPage {
    @Override
    public void setup() {
        super.setup();
        addAnimator(OnboardingAnimations.slideAnimator(view, view, true, 500, 0));
    }
}
