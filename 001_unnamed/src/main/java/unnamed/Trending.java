package unnamed;

/**
 * A stats message (trending), fields 0 to 0.
 */
public class Trending extends StatsRecord {
    public Trending() {
        super(1);
    }
}
