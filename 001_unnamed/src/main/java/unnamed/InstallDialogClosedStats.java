package unnamed;

/**
 * A stats message (install dialog closed stats), fields 0 to 2.
 */
public class InstallDialogClosedStats extends StatsRecord {
    public InstallDialogClosedStats() {
        super(3);
    }
}
