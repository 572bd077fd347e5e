package unnamed;

/**
 * A stats message (news language card clicked stats), fields 0 to 1.
 */
public class NewsLanguageCardClickedStats extends StatsRecord {
    public NewsLanguageCardClickedStats() {
        super(2);
    }
}
