package unnamed;

/**
 * A stats message (version change stats), fields 0 to 1.
 */
public class VersionChangeStats extends StatsRecord {
    public VersionChangeStats() {
        super(2);
    }
}
