package unnamed;

/**
 * A stats message (ad block onboarding stats), fields 0 to 0.
 */
public class AdBlockOnboardingStats extends StatsRecord {
    public AdBlockOnboardingStats() {
        super(1);
    }
}
