package unnamed;

/**
 * A stats message (failed page load), fields 0 to 8.
 */
public class FailedPageLoad extends StatsRecord {
    public FailedPageLoad() {
        super(9);
    }
}
