package unnamed;

/**
 * A stats message (news language switch stats), fields 0 to 1.
 */
public class NewsLanguageSwitchStats extends StatsRecord {
    public NewsLanguageSwitchStats() {
        super(2);
    }
}
