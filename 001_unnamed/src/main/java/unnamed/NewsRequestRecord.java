package unnamed;

/**
 * A stats message (news request record).
 */
public class NewsRequestRecord extends StatsRecord {
    public NewsRequestRecord() {
        super(0);
    }
}
