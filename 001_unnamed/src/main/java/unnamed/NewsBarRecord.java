package unnamed;

/**
 * A stats message (news bar record), fields 0 to 1.
 */
public class NewsBarRecord extends StatsRecord {
    public NewsBarRecord() {
        super(2);
    }
}
