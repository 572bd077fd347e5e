package unnamed;

/**
 * A stats message (browser problems dialog), fields 0 to 6.
 */
public class BrowserProblemsDialog extends StatsRecord {
    public BrowserProblemsDialog() {
        super(7);
    }
}
