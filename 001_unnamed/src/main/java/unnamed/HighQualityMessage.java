package unnamed;

/**
 * A stats message (high quality message), fields 0 to 2.
 */
public class HighQualityMessage extends StatsRecord {
    public HighQualityMessage() {
        super(3);
    }
}
