package unnamed;

/**
 * A stats message (favorite bar stats), fields 0 to 2.
 */
public class FavoriteBarStats extends StatsRecord {
    public FavoriteBarStats() {
        super(3);
    }
}
