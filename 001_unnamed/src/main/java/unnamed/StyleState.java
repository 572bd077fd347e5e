package unnamed;

/**
 * A stats message (style state), fields 0 to 13.
 */
public class StyleState extends StatsRecord {
    public StyleState() {
        super(14);
    }
}
