package unnamed;

/**
 * A stats message (welcome onboarding), fields 0 to 0.
 */
public class WelcomeOnboarding extends StatsRecord {
    public WelcomeOnboarding() {
        super(1);
    }
}
