package unnamed;

/**
 * A stats message (favorite bar switch stats), fields 0 to 2.
 */
public class FavoriteBarSwitchStats extends StatsRecord {
    public FavoriteBarSwitchStats() {
        super(3);
    }
}
