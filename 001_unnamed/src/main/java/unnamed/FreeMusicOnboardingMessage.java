package unnamed;

/**
 * A stats message (free music onboarding message), fields 0 to 0.
 */
public class FreeMusicOnboardingMessage extends StatsRecord {
    public FreeMusicOnboardingMessage() {
        super(1);
    }
}
