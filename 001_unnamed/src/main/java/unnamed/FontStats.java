package unnamed;

/**
 * A stats message (font stats), fields 0 to 1.
 */
public class FontStats extends StatsRecord {
    public FontStats() {
        super(2);
    }
}
