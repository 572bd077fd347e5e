package unnamed;

/**
 * A stats message (privacy settings).
 */
public class PrivacySettings extends StatsRecord {
    public PrivacySettings() {
        super(0);
    }
}
