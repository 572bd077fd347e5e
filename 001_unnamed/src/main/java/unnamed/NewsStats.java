package unnamed;

/**
 * A stats container (news stats); its fields are declared as they are set.
 */
public class NewsStats extends StatsRecord {
    public NewsStats() {
        super(0);
    }
}
