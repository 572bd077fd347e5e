package unnamed;

/**
 * A stats message (ad record), fields 0 to 3.
 */
public class AdRecord extends StatsRecord {
    public AdRecord() {
        super(4);
    }
}
