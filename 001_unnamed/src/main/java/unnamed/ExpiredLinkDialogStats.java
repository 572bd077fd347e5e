package unnamed;

/**
 * A stats message (expired link dialog stats), fields 0 to 0.
 */
public class ExpiredLinkDialogStats extends StatsRecord {
    public ExpiredLinkDialogStats() {
        super(1);
    }
}
